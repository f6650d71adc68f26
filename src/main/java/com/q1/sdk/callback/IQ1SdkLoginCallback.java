/*
 * The game's login listener, which LoginAnswer calls with the server code or the user.
 */
package com.q1.sdk.callback;

public interface IQ1SdkLoginCallback {

    void onError(int code, String msg);

    void onLogin(Q1UserInfo userInfo);
}
