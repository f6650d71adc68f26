/*
 * Process-wide singleton behind the SDK's public calls; init must run first with the game's
 * activity. init keeps the activity and its Application, checks app id and key, counts the launch,
 * and registers the lifecycle handler. It then starts the app-online ticker, reports start,
 * installs the HTTP listener, requests remote config and starts polling. Most entry points return
 * early until initialized is set, and login, pay and user-center flows store the caller's callback
 * in CallbackManager and post UI work through mainHandler. Role reports forward to EventReporter
 * and save role data in RechargeInfoStore, and the first "login" role event starts the game-online
 * ticker.
 */
package com.q1.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.q1.sdk.callback.IQ1PermissionCallback;
import com.q1.sdk.callback.IQ1SdkLoginCallback;
import com.q1.sdk.callback.IQ1SdkPayCallback;
import com.q1.sdk.callback.Q1SDKListener;
import com.q1.sdk.internal.http.HttpManager;
import com.q1.sdk.internal.http.ResponseParser;
import com.q1.sdk.internal.net.ApiService;
import com.q1.sdk.internal.net.BaseRequestCallback;
import com.q1.sdk.internal.net.EventReporter;
import com.q1.sdk.internal.net.RequestCallback;
import com.q1.sdk.internal.permission.PermissionManager;
import com.q1.sdk.ui.Q1RechargeView;
import com.q1.sdk.ui.SdkUiManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class SdkCore {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile SdkCore instance;
    /**
     * Set only at the end of a successful init; pay, login, autoLogin, otherLogin, otherLoginPay,
     * showFloatView and openUserCenter check it first.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * When true, AppConfig.getAppKey reads Q1_DEBUG instead of Q1_APPKEY.
     */
    private boolean debugMode = false;

    /**
     * Gates Logger.info and Logger.debug; Logger.forceInfo ignores it.
     */
    private boolean  logEnabled = false ;


    /**
     * Null until init runs and cleared again when checkInitParams fails; AppConfig and
     * ResourceUtils read it through getInstance.
     */
    private Application context;
    private Activity activity;

    /**
     * Static retry counter for requestConfig; it survives across retries because each retry is a
     * new callback object.
     */
    private static int requestRetryCount;

    private Q1SDKListener listener;

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * Guards the game-online ticker so repeated "login" role events do not schedule it twice.
     */
    public boolean loginStarted = false;

    private SdkCore() {
    }

    /**
     * Creates the instance without a context; getContext and getActivity stay null until init.
     */
    public static SdkCore getInstance() {
        if (instance == null) {
            synchronized (SdkCore.class) {
                if (instance == null) {
                    instance = new SdkCore();
                }
            }
        }

        return instance;
    }

    public void reportRoleEvent(final int serverId, final int roleId, final String roleName, final int roleLevel, final String vipType, final String action, final String message) {

        EventReporter.reportRoleEvent(serverId,roleId, roleName,roleLevel,vipType,action,message);
        // Stored as roleId → id, roleName → name, roleLevel → level; nothing is kept when roleName
        // is empty.
        RechargeInfoStore.save(roleId, roleName, roleLevel);

        // Only the "login" action affects the ticker; any other action just reports and saves role
        // data.
        if ("login".equals(action)) {
            if (!loginStarted) {
                loginStarted = true;
                // First run is immediate, then every 10000 ms each run adds 10, so the game-online
                // value grows in seconds.
                scheduler.scheduleAtFixedRate(gameOnlineTicker, 0, 10000, TimeUnit.MILLISECONDS);
            } else {
                loginStarted = true;
            }
        }
    }

    public void reportRoleLogin(final int gameId, final int serverId, final String roleId, final int roleLevel, final String roleName) {

        EventReporter.reportRoleLogin(gameId,serverId, roleId,roleLevel,roleName);
        // Saves serverId as the id, roleId as the name and roleLevel as the level;
        // reportRoleCreate and reportRoleUpgrade save the same fields.
        RechargeInfoStore.save(serverId, roleId, roleLevel);
    }

    public void reportRoleCreate(final int gameId, final int serverId, final String roleId, final int roleLevel, final String roleName) {

        EventReporter.reportRoleCreate(gameId,serverId, roleId,roleLevel,roleName);
        RechargeInfoStore.save(serverId, roleId, roleLevel);
    }

    public void reportRoleUpgrade(final int gameId, final int serverId, final String roleId, final int roleLevel, final String roleName) {

        EventReporter.reportRoleUpgrade(gameId,serverId, roleId,roleLevel,roleName);
        RechargeInfoStore.save(serverId, roleId, roleLevel);
    }

    public void reportRole(final int rs, final String zoneName, final int hp, final String role, final int levelUp, final String event) {

        EventReporter.reportRole(rs,zoneName,hp,role,levelUp,event);
        // Saves hp as the id, role as the name and levelUp as the level.
        RechargeInfoStore.save(hp, role, levelUp);
    }

    public void reportPayInfo(int rs, String zoneName, int money, String orderId, String productName, String cpInfo) {
        EventReporter.reportPayInfo(rs, zoneName, money, orderId, productName, cpInfo);
    }

    /**
     * Returns without storing or calling the callback when the SDK is not initialized or no user
     * is logged in; otherwise it reports the order, records the amount for polling and opens the
     * recharge UI.
     */
    public void pay(int rs, String zoneName, int money, String orderId, String productName, String cpInfo, IQ1SdkPayCallback callback) {
        if (!initialized.get()) {
            Logger.debug("Q1SDK", "Please initialize SDK before calling the pay");
            return;
        }

        if (!Utils.isLoggedIn()) {
            if (activity != null) {
                Toast.makeText(activity, "请先登录，再充值!", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        reportPayInfo(rs, zoneName, money, orderId, productName, cpInfo);
        PollingManager.getInstance().setPayMoney(money);
        final Intent intent = Q1RechargeView.createIntent(rs, zoneName, money, orderId, productName, cpInfo);
        // Pay UI mode 1 asks for the overlay; it is used only when Utils.isOverlaySupported also
        // agrees.
        boolean overlayMode = ConfigUtils.getPayUiMode() == 1;

        // Stored before the UI opens so the recharge screen's result can reach the caller.
        CallbackManager.getInstance().setPayCallback(callback);

        if (Utils.isOverlaySupported() && overlayMode) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SdkUiManager.showRecharge(intent);
                }
            });
        } else {
            // Request code 1; the result goes to the stored activity's onActivityResult, so init
            // must have set the activity.
            getInstance().getActivity().startActivityForResult(intent, 1);
        }
    }

    /**
     * Stores the login callback; the request's own handlers only log and hide the loading UI.
     */
    public void otherLogin(int type, String defaultOpenId, String defaultToken, String defaultMobile, String recommendUserId, IQ1SdkLoginCallback callback) {
        if (!initialized.get()) {
            return;
        }

        CallbackManager.getInstance().setLoginCallback(callback);

        ApiService.otherLogin(type, defaultOpenId, defaultToken, defaultMobile, recommendUserId, new RequestCallback() {
            @Override
            public void onError(int httpCode, int errCode) {
                Logger.info("otherLoginon Error:" + httpCode);
                SdkUiManager.hideLoading();
            }

            @Override
            public void onResponse(JSONObject response) {
                Logger.info("otherLogin onResponse:" + response.toString());
                SdkUiManager.hideLoading();
            }
        }, new ResponseParser());

    }


    /**
     * Unlike pay, it skips the login check and setPayMoney, and always starts the recharge
     * activity instead of the overlay.
     */
    public void otherLoginPay(int rs, String zoneName, int money, String orderId, String productName, String cpInfo, IQ1SdkPayCallback callback) {
        if (!initialized.get()) {
            Logger.debug("Q1SDK", "Please initialize SDK before calling the otherLoginPay");
            return;
        }

        reportPayInfo(rs, zoneName, money, orderId, productName, cpInfo);
        final Intent intent = Q1RechargeView.createIntent(rs, zoneName, money, orderId, productName, cpInfo);

        CallbackManager.getInstance().setPayCallback(callback);

        getInstance().getActivity().startActivityForResult(intent, 1);
    }

    public void setListener(Q1SDKListener mListener){
        this.listener = mListener;
    }

    public Q1SDKListener getListener() {
        return listener;
    }



    /**
     * Scheduled by init every 10000 ms and adds 10 per run, so the app-online value grows in
     * seconds; the catch matters because an exception escaping a fixed-rate task stops all its
     * later runs.
     */
    private Runnable onlineTicker = new Runnable() {
        @Override
        public void run() {
            try {
                ConfigUtils.setAppOnline(ConfigUtils.getAppOnline() + 10);
                Logger.info("ConfigUtils.getAppOnline(): " + ConfigUtils.getAppOnline());
            }catch (Exception e){
                Logger.info("RuntimeException catched,can run next");
            }
        }
    };

    /**
     * Same pattern for the game-online value, scheduled by reportRoleEvent.
     */
    private Runnable gameOnlineTicker = new Runnable() {
        @Override
        public void run() {
            try {
                ConfigUtils.setGameOnline(ConfigUtils.getGameOnline() + 10);
                Logger.info("ConfigUtils.getGameOnline(): " + ConfigUtils.getGameOnline());
            }catch (Exception e){
                Logger.info("RuntimeException catched,can run next");
            }
        }
    };

    /**
     * 设置日志是否打印
     */
    public void setLogEnabled(boolean enabled){
        logEnabled = enabled;
    }


    /**
     * 初始化时参数检查
     */
    private boolean checkInitParams() {
        // Checks the app id first and then the key; the first one missing shows its toast and
        // stops init. A missing Q1_APPID gives "" and a missing key gives null, and both count as
        // empty.
        if (TextUtils.isEmpty(AppConfig.getAppId())) {
            Utils.showToast(ResourceUtils.getString("Q1_Hint_InitAppIdNull"));
            return false;
        }
        if (TextUtils.isEmpty(AppConfig.getAppKey())) {
            Utils.showToast(ResourceUtils.getString("Q1_Hint_InitAppKeyNull"));
            return false;
        }
        return true;
    }

    /**
     * 获取配置，失败时延迟重试
     */
    private void requestConfig() {
        // A failure retries after 2 seconds while requestRetryCount allows it, and a success
        // applies the config and refreshes configReady.
        ApiService.requestConfig(new BaseRequestCallback() {
            @Override
            public void onError(int httpCode, int errCode) {
                Logger.info("requestConfig", "error" + httpCode);
                // Post-increment trace from 0: a failure at 0 retries (count 1), at 1 retries
                // (count 2), and at 2 stops, so the first failure chain gets two retries.
                if (requestRetryCount++ < 2) {
                    // Handler() binds to the calling thread's Looper, so this callback must arrive
                    // on a thread that has one, such as the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SdkCore.this.requestConfig();
                        }
                    }, 2000L);
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                ConfigUtils.update(response);
                configReady = ConfigChecker.isReady();
                // Resetting to 1 rather than 0 means a later failure chain gets only one retry: 1
                // retries and then 2 stops.
                requestRetryCount = 1;
                Logger.info("requestConfig", response.toString());
            }
        }, new ResponseParser());
    }

    /**
     * 设置调试模式
     */
    public void setDebug(boolean debugMode) {
        // Call before init, since checkInitParams reads the app key chosen by this flag.
        this.debugMode = debugMode;
        Log.i("Q1SDK", "setDebug: " + debugMode);
    }


    public void requestPermission(String permission, final IQ1PermissionCallback callback) {
        PermissionManager.getInstance().request(getActivity(), permission, callback);
    }

    public boolean hasPermission(String permission) {
        return PermissionManager.getInstance().isGranted(getActivity(), permission);
    }



    /**
     * Bound to the main Looper, so UI work posted through it runs on the main thread whatever
     * thread the caller uses.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 悬浮窗显示控制
     */
    public void showFloatView(final boolean show) {
        // When the SDK is not initialized or no user is logged in, the listener (if set) gets
        // onAuthFail instead.
        if (initialized.get() && Utils.isLoggedIn()){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SdkUiManager.showFloatView(show);
                }
            });
        }else if (listener != null) {
            listener.onAuthFail();
        }

    }


    /**
     * SDK初始化
     */
    public boolean init(Activity activity) {
        Logger.info("sdk init is begin");
        // A repeat call never reruns setup; it only resets the session and adopts the new activity
        // when it differs from the stored one.
        if (initialized.get()) {
            if (!activity.equals(getActivity())) {
                resetSession();

                this.activity = activity;
                this.context = activity.getApplication();
            }
            return true;
        }
        // Assigned before checkInitParams because AppConfig and ResourceUtils reach the context
        // through getInstance.
        this.context = activity.getApplication();
        this.activity = activity;

        if (!checkInitParams()) {
            // Cleared so a failed init leaves the SDK uninitialized and a later init starts from
            // scratch.
            this.context = null;
            this.activity = null;
            return false;
        }


        // On the first launch recordStart reads the clipboard through getActivity, so the activity
        // must already be set.
        AppConfig.recordStart();

        context.registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());

        // First run is immediate and then every 10 seconds, using the scheduler that
        // ActivityLifecycleHandler shuts down when the SDK activity is destroyed.
        scheduler.scheduleAtFixedRate(onlineTicker, 0, 10000, TimeUnit.MILLISECONDS);

        initialized.compareAndSet(false, true);

        EventReporter.reportStart();

        HttpManager.setListener(new SdkHttpListener());

        //获取配置
        requestConfig();

        // Read now, before the asynchronous config response can arrive, and refreshed when it does.
        configReady = ConfigChecker.isReady();

        PollingManager.getInstance().start(activity);

        return true;
    }


    /**
     * Written by init and by each successful config response, and false until one of them sets it.
     */
    private boolean configReady;

    public boolean isConfigReady() {
        return configReady;
    }


    /**
     * Delegates to the application context, so it works only after init.
     */
    Object getSystemService(String name) {
        return getContext().getSystemService(name);
    }

    public void reportPayEvent(int rs, String zoneName, int money, String orderId, String productName, String cpInfo, String event) {

        EventReporter.reportPayEvent(rs,zoneName,money,orderId,productName,cpInfo,event);
    }

    public void reportCustomEvent(String name, String value){
        EventReporter.reportCustomEvent(name,value);
    }


    /**
     * The validity check and the choice between auto-login and login UI both run on the main
     * thread.
     */
    public void login(IQ1SdkLoginCallback callback) {
        if (!initialized.get()) {
            return;
        }
        CallbackManager.getInstance().setLoginCallback(callback);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SdkCore.this.isLoginValid()) {
                    SdkUiManager.showAutoLogin();
                } else {
                    SdkUiManager.showLogin();
                }
            }
        });

    }

    /**
     * Stores the callback and logs in with empty credentials without showing UI;
     * LoginResponseHandler handles the response.
     */
    public void autoLogin(IQ1SdkLoginCallback callback) {

        if (!initialized.get()) {
            return;
        }

        CallbackManager.getInstance().setLoginCallback(callback);

        ApiService.login("", "", new LoginResponseHandler(), new ResponseParser(), false);
    }



    /**
     * A null or empty URL is ignored.
     */
    public void openUrl(final String url) {
        if (TextUtils.isEmpty(url))
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SdkUiManager.showWebPage(url);
                Logger.debug("Morgan url"+url);
            }
        });
    }

    /**
     * Any nonzero login state counts as logged in.
     */
    public boolean hasUserLoggedIn() {
        return UserManager.getInstance().getLoginState() != 0;
    }

    public int getUserStatus() {
        return UserManager.getInstance().getUserStatus();
    }

    public String getToken() {
        return Utils.getToken();
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 清除所有用户信息
     */
    public void clearUserData() {
        UserManager.getInstance().clear();
        RechargeInfoStore.clear();
    }

    /**
     * Called when init adopts a different activity and when the SDK activity is destroyed.
     */
    public void resetSession() {
        SdkUiManager.dismissAll();
        CallbackManager.getInstance().reset();
    }

    /**
     * 用户login是否有效
     */
    public boolean isLoginValid() {
        // loginTime is in seconds; e.g. a loginTime of 1000 stays valid until 87399 and expires at
        // 87400, one day later.
        String token = UserManager.getInstance().getToken();
        long loginTime = UserManager.getInstance().getLoginTime();
        return !TextUtils.isEmpty(token) && (System.currentTimeMillis() / 1000 - loginTime < 86400);
    }

    public void openUserCenter() {
        if (!initialized.get()) {
            return;
        }

        // A logged-in user whose token has expired or is empty gets the login UI instead of the
        // user center.
        if (!Utils.isLoggedIn()) {
            if (activity != null) {
                Toast.makeText(activity, "请先登录.....", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isLoginValid()) {
                    SdkUiManager.showUserCenter();
                } else {
                    SdkUiManager.showLogin();
                }
            }
        });

    }

    /**
     * Three threads shared by both online tickers; ActivityLifecycleHandler shuts it down when the
     * SDK activity is destroyed.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);

    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }

}
