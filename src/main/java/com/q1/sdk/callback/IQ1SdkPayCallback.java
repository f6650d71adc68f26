/*
 * The game's pay listener; ApiService.pay passes a failure's errCode as both the code and the
 * text.
 */
package com.q1.sdk.callback;

public interface IQ1SdkPayCallback {

    void onErrorResponse(int code, String msg);

    void onResponse(int code, String msg);
}
