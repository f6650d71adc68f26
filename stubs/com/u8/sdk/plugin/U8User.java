package com.u8.sdk.plugin;

import com.u8.sdk.platform.U8Platform;

/**
 * Stand-in for the U8 channel SDK's user plug-in: it supports no optional call.
 */
public class U8User {

    private static final U8User instance = new U8User();

    public static U8User getInstance() {
        return instance;
    }

    public boolean isSupport(String method) {
        return false;
    }

    public void switchLogin() {
        U8Platform.getInstance().switchLogin();
    }
}
