package com.u8.sdk.platform;

import android.app.Activity;

import com.u8.sdk.PayParams;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.verify.UToken;

/**
 * Stand-in for the U8 channel SDK (sign-in and billing), which is not rebuilt here: it signs in
 * one local guest and answers every payment unpaid.
 */
public class U8Platform {

    private static final int INIT_SUCCESS = 1;
    private static final int LOGIN_SUCCESS = 4;
    private static final int PAY_FAILED = 11;

    private static final U8Platform instance = new U8Platform();

    private U8InitListener listener;
    private UToken guest;

    public static U8Platform getInstance() {
        return instance;
    }

    public void init(Activity activity, U8InitListener listener) {
        this.listener = listener;
        listener.onInitResult(INIT_SUCCESS, "init success");
    }

    public void login(Activity activity) {
        listener.onLoginResult(LOGIN_SUCCESS, signIn());
    }

    /** Called by U8User.switchLogin. */
    public void switchLogin() {
        listener.onSwitchAccount(signIn());
    }

    public void logout() {
        guest = null;
        listener.onLogout();
    }

    public void pay(Activity activity, PayParams params) {
        listener.onPayResult(PAY_FAILED, "unpaid");
    }

    public void exitSDK(U8ExitListener exitListener) {
        exitListener.onGameExit();
    }

    /**
     * Empty in this stub, so role data goes nowhere; the U8 SDK hands it to the channel's user
     * plug-in.
     */
    public void submitExtraData(UserExtraData data) {
    }

    public void showAccountCenter() {
    }

    private UToken signIn() {
        if (guest == null) {
            guest = new UToken(1, "guest", String.valueOf(System.currentTimeMillis()));
        }
        return guest;
    }
}
