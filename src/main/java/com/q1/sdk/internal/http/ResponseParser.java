/*
 * parse turns a status and body into one callback. Any status but 200, a null body or non-JSON
 * text gives onError(httpCode, -1). Otherwise the code field decides: {"code":0} without data
 * passes an empty object to onResponse. {"code":5} gives onError(200, 5), and a missing code gives
 * onError(200, -1).
 */
package com.q1.sdk.internal.http;

import com.q1.sdk.internal.net.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's answer: result code 0 hands on its data, any other code or an unreadable
 * answer is an error.
 */
public class ResponseParser {

    public void parse(int httpCode, String body, RequestCallback callback) {
        if (httpCode != 200 || body == null) {
            callback.onError(httpCode, -1);
            return;
        }
        JSONObject answer;
        try {
            answer = new JSONObject(body);
        } catch (JSONException e) {
            callback.onError(httpCode, -1);
            return;
        }
        int code = answer.optInt("code", -1);
        if (code == 0) {
            JSONObject data = answer.optJSONObject("data");
            callback.onResponse(data == null ? new JSONObject() : data);
        } else {
            callback.onError(httpCode, code);
        }
    }
}
