/*
 * Reacts to Android lifecycle callbacks only for activities of the same class as the activity
 * SdkCore holds, and ignores every other activity in the app. Creation reports a start event, and
 * start reports device info when READ_PHONE_STATE is already granted. Pause reports background,
 * pauses PollingManager and sets the game and app online counters to 0. A later resume reports
 * foreground, sets both counters to 0 again and resumes polling. Destruction shuts down SdkCore's
 * shared scheduler and resets the session, and the paused flag is the only state carried between
 * callbacks.
 */
package com.q1.sdk.internal;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.q1.sdk.internal.net.EventReporter;
import com.q1.sdk.permission.PermissionUtils;

/**
 * Registered on the Application by SdkCore.init, so it receives callbacks for every activity in
 * the process and filters each one through isSdkActivity.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {



    /**
     * Starts false, so the first resume after launch skips the foreground report; onActivityPaused
     * sets it to true.
     */
    private boolean paused;

    /**
     * 只处理与初始化时传入的 Activity 同类的生命周期
     */
    private boolean isSdkActivity(Activity incoming) {
        Activity sdkActivity = SdkCore.getInstance().getActivity();
        // Compares classes rather than instances, so a recreated instance of the same activity
        // class still matches; returns false while SdkCore holds no activity.
        return sdkActivity != null && incoming.getClass().equals(sdkActivity.getClass());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (isSdkActivity(activity)) {
            Logger.info("LifecycleCallback onActivityCreated");

            EventReporter.reportStart();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (isSdkActivity(activity)) {

            Logger.info("LifecycleCallback onActivityStarted");
            // The permission is only checked, never requested here, so device info is skipped
            // until the app has been granted it elsewhere.
            if (PermissionUtils.hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
                EventReporter.reportDeviceInfo();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isSdkActivity(activity)) {
            Logger.info("LifecycleCallback onActivityResumed000");
            if (paused) {
                EventReporter.reportForeground();
                ConfigUtils.setGameOnline(0);
                ConfigUtils.setAppOnline(0);
                Logger.info("LifecycleCallback onActivityResumed");
            }
            // Runs on every resume of the SDK activity, including the first one after creation.
            PollingManager.getInstance().resume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isSdkActivity(activity)) {

            Logger.info("LifecycleCallback onActivityPaused");
            paused = true;

             EventReporter.reportBackground();
            PollingManager.getInstance().pause(activity);
            ConfigUtils.setGameOnline(0);
            ConfigUtils.setAppOnline(0);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isSdkActivity(activity)) {
            Logger.info("LifecycleCallback onActivityStopped");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isSdkActivity(activity)) {
            Logger.info("LifecycleCallback onActivityDestroyed");

            // The periodic online tickers scheduled by SdkCore.init and SdkCore.reportRoleEvent
            // run on this executor, so they stop with it.
            SdkCore.getInstance().getScheduler().shutdown();//销毁线程池
            SdkCore.getInstance().resetSession();
        }
    }
}
