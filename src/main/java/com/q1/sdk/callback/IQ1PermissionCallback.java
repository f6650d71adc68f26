/*
 * Receives true or false once a permission asked through PermissionManager is settled.
 */
package com.q1.sdk.callback;

public interface IQ1PermissionCallback {

    void onResult(boolean granted);
}
