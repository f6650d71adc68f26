/*
 * Listener the game implements to hear of a failed authentication.
 */
package com.q1.sdk.callback;

public interface Q1SDKListener {

    void onAuthFail();
}
