/*
 * Sends form-encoded POSTs. post first lets the listener add the common parameters, then encodes
 * the map on the calling thread. The connection runs on one background thread, and the status and
 * body are posted back to the main thread. There the given ResponseParser turns them into a single
 * RequestCallback call. With one worker thread, requests run one at a time in the order post was
 * called.
 */
package com.q1.sdk.internal.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.q1.sdk.internal.AppConfig;
import com.q1.sdk.internal.Logger;
import com.q1.sdk.internal.SdkHttpListener;
import com.q1.sdk.internal.net.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POSTs form requests to the server on one background thread and answers on the main thread.
 */
public class HttpManager {

    private static final int TIMEOUT_MS = 10000;

    /**
     * One thread, so a slow request holds back every request queued after it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Static state; requests posted while it is null carry only the caller's parameters.
     */
    private static SdkHttpListener listener;

    public static void setListener(SdkHttpListener httpListener) {
        listener = httpListener;
    }

    public static void post(String path, Map<String, String> params, final RequestCallback callback, final ResponseParser parser) {
        // Writes straight into the caller's map, so common keys replace caller values of the same
        // name.
        if (listener != null) {
            listener.addCommonParams(params);
        }
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.appendQueryParameter(param.getKey(), param.getValue());
        }
        // getEncodedQuery gives null for an empty map, and the write below turns that into an
        // empty body.
        final String body = form.build().getEncodedQuery();
        final String url = AppConfig.getServerUrl() + path;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the connection fails before any status arrives; the parser then
                // reports onError(-1, -1).
                int httpCode = -1;
                String answer = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body == null ? new byte[0] : body.getBytes("UTF-8"));
                    }
                    httpCode = connection.getResponseCode();
                    // For an error status such as 500, getInputStream throws. answer stays null
                    // while httpCode keeps 500, and the parser reports onError(500, -1).
                    try (InputStream in = connection.getInputStream()) {
                        answer = read(in);
                    }
                } catch (IOException e) {
                    Logger.info("request " + url + " failed: " + e);
                }
                // Final copies, because httpCode and answer are reassigned and the inner Runnable
                // cannot capture them.
                final int code = httpCode;
                final String text = answer;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        parser.parse(code, text, callback);
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at the end of the stream. The bytes are decoded as UTF-8
        // only once complete, so multi-byte characters split across buffers stay intact.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
