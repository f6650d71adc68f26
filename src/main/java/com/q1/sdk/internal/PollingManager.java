/*
 * A single Runnable on the main looper re-posts itself every five seconds. Each run sends a login
 * with an empty account while loginPolling is set, and a recharge query while payMoney is
 * positive. start sets loginPolling from whether a token is stored, then schedules the first run.
 * resume and pause add or remove the pending run, so polling follows the activity's lifecycle.
 */
package com.q1.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.q1.sdk.internal.http.ResponseParser;
import com.q1.sdk.internal.net.ApiService;

/**
 * While the SDK activity is resumed, re-checks a stored session until a login answer comes, and
 * queries a recharge until it is confirmed.
 */
public class PollingManager {

    private static final long PERIOD_MS = 5000;

    private static final PollingManager instance = new PollingManager();

    /**
     * start sets this when a token is stored. setLoginStatus(true) clears it, and nothing here
     * sets it back.
     */
    public boolean loginPolling;

    /** The amount of the recharge being polled; 0 when none. */
    private int payMoney;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (loginPolling) {
                ApiService.login("", "", new LoginResponseHandler(), new ResponseParser(), false);
            }
            if (payMoney > 0) {
                ApiService.queryRecharge(payMoney, new RechargeResponseHandler(), new ResponseParser());
            }
            // Re-posted even when both checks are off, so the loop keeps idling until pause
            // removes it.
            handler.postDelayed(this, PERIOD_MS);
        }
    };

    public static PollingManager getInstance() {
        return instance;
    }

    public void start(Activity activity) {
        loginPolling = Utils.isLoggedIn();
        resume(activity);
    }

    public void resume(Context context) {
        // Removing first keeps at most one run pending, however often resume is called.
        handler.removeCallbacks(poll);
        handler.postDelayed(poll, PERIOD_MS);
    }

    public void pause(Activity activity) {
        handler.removeCallbacks(poll);
    }

    public void setPayMoney(int money) {
        payMoney = money;
    }

    public void setLoginStatus(boolean loggedIn) {
        // A false status leaves polling as it is; only a confirmed login stops it.
        if (loggedIn) {
            loginPolling = false;
        }
    }

    public void setRechargeStatus(boolean confirmed) {
        // After setPayMoney(600) and then setRechargeStatus(true), the next run sends no recharge
        // query.
        if (confirmed) {
            payMoney = 0;
        }
    }
}
