/*
 * Turns a recharge request result into PollingManager's recharge status: false on error, and true
 * on success after closing SDK UI. On success a recharge tip is shown when the tip mode is
 * nonzero, passing false for mode 2.
 */
package com.q1.sdk.internal;

import com.q1.sdk.internal.net.BaseRequestCallback;
import com.q1.sdk.ui.SdkUiManager;

import org.json.JSONObject;

public class RechargeResponseHandler extends BaseRequestCallback {


    @Override
    public void onError(int httpCode, int errCode) {
        super.onError(httpCode, errCode);
        PollingManager.getInstance().setRechargeStatus(false);
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        SdkUiManager.dismissAll();
        if (ConfigUtils.getRechargeTipMode() != 0) {
            SdkUiManager.showRechargeTip(ConfigUtils.getRechargeTipMode() != 2);
        }
        PollingManager.getInstance().setRechargeStatus(true);
    }
}
