/*
 * Default RequestCallback that writes both outcomes to Logger and does nothing more; event reports
 * use it as it is.
 */
package com.q1.sdk.internal.net;

import com.q1.sdk.internal.Logger;

import org.json.JSONObject;

/**
 * Logs the answer; subclasses act on it.
 */
public class BaseRequestCallback implements RequestCallback {

    @Override
    public void onError(int httpCode, int errCode) {
        Logger.info("request error, http " + httpCode + ", code " + errCode);
    }

    @Override
    public void onResponse(JSONObject response) {
        Logger.info("request response " + response);
    }
}
