/*
 * Handles a successful login response: after base handling it closes all SDK UI and marks the
 * login as done in PollingManager when login polling is active. A login tip follows when
 * needsLoginTip allows it, with tip mode 2 passing false and other nonzero modes passing true.
 */
package com.q1.sdk.internal;

import com.q1.sdk.internal.net.BaseRequestCallback;
import com.q1.sdk.ui.SdkUiManager;

import org.json.JSONObject;

public class LoginResponseHandler extends BaseRequestCallback {


    public static boolean needsLoginTip() {
        Logger.info("");
        // True only when the tip mode is nonzero, the prompt has not been dismissed and the login
        // state is 0.
        return (ConfigUtils.getLoginTipMode() != 0 ) && ( !UserManager.getInstance().isPromptDismissed()) && UserManager.getInstance().getLoginState() == 0;
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        SdkUiManager.dismissAll();
        if (PollingManager.getInstance().loginPolling) {
            PollingManager.getInstance().setLoginStatus(true);
        }
        if (needsLoginTip()) {
            SdkUiManager.showLoginTip(ConfigUtils.getLoginTipMode() != 2);
        }

    }
}
