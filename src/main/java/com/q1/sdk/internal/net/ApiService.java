/*
 * Builds the parameter map for each server call and hands it to HttpManager.post under a path
 * name. Both login calls wrap the caller's callback in LoginAnswer. Every login answer therefore
 * hides the spinner, stores the user and informs the game's login callback. Pay answers go only to
 * the game's pay callback, and event reports go to a callback that only logs.
 */
package com.q1.sdk.internal.net;

import com.q1.sdk.callback.IQ1SdkLoginCallback;
import com.q1.sdk.callback.IQ1SdkPayCallback;
import com.q1.sdk.callback.Q1UserInfo;
import com.q1.sdk.internal.CallbackManager;
import com.q1.sdk.internal.UserManager;
import com.q1.sdk.internal.http.HttpManager;
import com.q1.sdk.internal.http.ResponseParser;
import com.q1.sdk.ui.SdkUiManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The requests that the SDK sends to the Q1 server.
 */
public class ApiService {

    public static void requestConfig(RequestCallback callback, ResponseParser parser) {
        // Sends no parameters of its own; only the listener's common ones go out.
        HttpManager.post("config", new HashMap<String, String>(), callback, parser);
    }

    /**
     * An empty account and password log in the stored token's account, or a new trial account.
     */
    public static void login(String account, String password, RequestCallback callback, ResponseParser parser, boolean showLoading) {
        // Only the login dialog passes true; LoginAnswer hides the spinner on either answer, so
        // the two stay paired.
        if (showLoading) {
            SdkUiManager.showLoading();
        }
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        // LoginAnswer runs before the caller's callback, so the user is already stored when that
        // callback sees the answer.
        HttpManager.post("login", params, new LoginAnswer(callback), parser);
    }

    public static void otherLogin(int type, String openId, String openToken, String mobile, String recommendUserId, RequestCallback callback, ResponseParser parser) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("openId", openId);
        params.put("openToken", openToken);
        params.put("mobile", mobile);
        params.put("recommendUserId", recommendUserId);
        // Uses LoginAnswer as login does, so a third-party login also stores the user and informs
        // the game's login callback.
        HttpManager.post("otherLogin", params, new LoginAnswer(callback), parser);
    }

    /**
     * The pay order; its answer goes to the game's pay callback.
     */
    public static void pay(int rs, String zoneName, int money, String orderId, String productName, String cpInfo, ResponseParser parser) {
        Map<String, String> params = new HashMap<>();
        params.put("rs", String.valueOf(rs));
        params.put("zoneName", zoneName);
        params.put("money", String.valueOf(money));
        params.put("orderId", orderId);
        params.put("productName", productName);
        params.put("cpInfo", cpInfo);
        // Takes no caller callback. The answer goes to whichever pay callback CallbackManager
        // holds when it arrives, and is dropped if none is set.
        HttpManager.post("pay", params, new RequestCallback() {
            @Override
            public void onError(int httpCode, int errCode) {
                IQ1SdkPayCallback payCallback = CallbackManager.getInstance().getPayCallback();
                if (payCallback != null) {
                    // errCode is -1 for network, status or parse failures, so the game then gets
                    // code -1 with the message "-1".
                    payCallback.onErrorResponse(errCode, String.valueOf(errCode));
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                IQ1SdkPayCallback payCallback = CallbackManager.getInstance().getPayCallback();
                if (payCallback != null) {
                    // Success always reports code 0 with the data as JSON text, for example "{}"
                    // when the server sent no data.
                    payCallback.onResponse(0, response.toString());
                }
            }
        }, parser);
    }

    /**
     * PollingManager sends this every five seconds while a recharge amount is pending.
     */
    public static void queryRecharge(int money, RequestCallback callback, ResponseParser parser) {
        Map<String, String> params = new HashMap<>();
        params.put("money", String.valueOf(money));
        HttpManager.post("recharge", params, callback, parser);
    }

    public static void reportEvent(Map<String, String> params) {
        // Each report gets a fresh parser and a BaseRequestCallback, so its answer is only logged.
        HttpManager.post("event", params, new BaseRequestCallback(), new ResponseParser());
    }

    /**
     * Saves the logged-in user and tells the game before the caller's callback runs.
     */
    private static class LoginAnswer implements RequestCallback {

        /**
         * Must not be null, since both branches call it last.
         */
        private final RequestCallback callback;

        LoginAnswer(RequestCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(int httpCode, int errCode) {
            // The spinner is hidden before anyone hears of the failure.
            SdkUiManager.hideLoading();
            IQ1SdkLoginCallback loginCallback = CallbackManager.getInstance().getLoginCallback();
            if (loginCallback != null) {
                loginCallback.onError(errCode, "login failed: " + errCode);
            }
            // The caller's callback runs after the game's, on failure as on success.
            callback.onError(httpCode, errCode);
        }

        @Override
        public void onResponse(JSONObject response) {
            SdkUiManager.hideLoading();
            // Stored before the game's callback, so UserManager already returns the new token and
            // name when onLogin runs.
            UserManager.getInstance().save(response);
            IQ1SdkLoginCallback loginCallback = CallbackManager.getInstance().getLoginCallback();
            if (loginCallback != null) {
                loginCallback.onLogin(new Q1UserInfo(response.optInt("userId"), response.optString("session")));
            }
            callback.onResponse(response);
        }
    }
}
