/*
 * One shared holder for the game's login and pay callbacks. The setters replace what was held, and
 * ApiService reads the holder only when an answer arrives. A callback set after a request but
 * before its answer therefore still receives it. While a callback is null, its answers are
 * skipped.
 */
package com.q1.sdk.internal;

import com.q1.sdk.callback.IQ1SdkLoginCallback;
import com.q1.sdk.callback.IQ1SdkPayCallback;

/**
 * The game's login and pay callbacks.
 */
public class CallbackManager {

    private static final CallbackManager instance = new CallbackManager();

    private IQ1SdkLoginCallback loginCallback;
    private IQ1SdkPayCallback payCallback;

    public static CallbackManager getInstance() {
        return instance;
    }

    public IQ1SdkLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(IQ1SdkLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public IQ1SdkPayCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(IQ1SdkPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * After this, login and pay answers reach the game only once new callbacks are set.
     */
    public void reset() {
        loginCallback = null;
        payCallback = null;
    }
}
