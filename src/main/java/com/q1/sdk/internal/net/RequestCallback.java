package com.q1.sdk.internal.net;

import org.json.JSONObject;

/**
 * The answer to one request, on the main thread.
 */
public interface RequestCallback {

    /**
     * @param httpCode the HTTP status, or -1 when no connection was made
     * @param errCode  the server's result code, or -1 when there is none
     */
    void onError(int httpCode, int errCode);

    /**
     * @param response the answer's data
     */
    void onResponse(JSONObject response);
}
