/*
 * Robolectric tests of SdkCore against the local Q1Server: init and config, auto and other logins,
 * the stored user's lifetime, role reports and events, ids from the manifest, and permission
 * requests. Every test starts the game with its permissions granted, then calls the SDK or the
 * activity and uses await until the Unity log, the server's recorded events or the SDK's state
 * show the answer.
 */
package com.ralvazo.lwsy.rel;

import static com.ralvazo.lwsy.rel.Fixtures.await;
import static com.ralvazo.lwsy.rel.Fixtures.events;
import static com.ralvazo.lwsy.rel.Fixtures.startGame;
import static com.ralvazo.lwsy.rel.Fixtures.unityGot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.q1.sdk.callback.IQ1SdkLoginCallback;
import com.q1.sdk.internal.AppConfig;
import com.q1.sdk.internal.ConfigUtils;
import com.q1.sdk.internal.RechargeInfoStore;
import com.q1.sdk.internal.SdkCore;
import com.q1.sdk.internal.UserManager;
import com.q1.sdk.internal.http.ResponseParser;
import com.q1.sdk.internal.net.ApiService;
import com.q1.sdk.internal.net.BaseRequestCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    private MainActivity activity;
    private final SdkCore sdk = SdkCore.getInstance();

    @Before
    public void start() throws Exception {
        activity = startGame();
    }

    private IQ1SdkLoginCallback gameLoginCallback() {
        // The activity's own login callback, read from its private loginlistener field, so SDK
        // answers reach the Unity log the tests read.
        return ReflectionHelpers.getField(activity, "loginlistener");
    }

    @Test
    public void initReportsStartAndKeepsTheConfig() throws Exception {
        assertTrue(sdk.init(activity));
        // Both tip modes read 1 and the config is ready only once the config answer has been
        // applied; a "start" event must have reached the server by then.
        await(() -> ConfigUtils.getLoginTipMode() == 1 && ConfigUtils.getRechargeTipMode() == 1
                && sdk.isConfigReady());
        assertFalse(events("start").isEmpty());
    }

    @Test
    public void autoLoginLogsInTrialThenStoredThenRefusesUnknownToken() throws Exception {
        // With no stored user the first autoLogin gives a trial user (channelID 3, login state 0)
        // whose id is the channeluserid sent to Unity.
        sdk.autoLogin(gameLoginCallback());
        await(() -> unityGot("SDKLoginCallback({\"channelID\":3,"));
        int trialUser = UserManager.getInstance().getUserId();
        assertTrue(unityGot("\"channeluserid\":\"" + trialUser + "\",\"session\":"));
        assertEquals(0, UserManager.getInstance().getLoginState());

        // Cleared so the next await can only be met by the second login's message.
        ShadowLog.clear();
        sdk.autoLogin(gameLoginCallback());
        await(() -> unityGot("SDKLoginCallback("));
        assertTrue(unityGot("\"channeluserid\":\"" + trialUser + "\""));

        // A stored token the server doesn't know makes autoLogin answer cancel.
        UserManager.getInstance().save(new JSONObject().put("token", "unknown"));
        sdk.autoLogin(gameLoginCallback());
        await(() -> unityGot("PluginPlatform.SDKLoginCallback(cancel)"));
    }

    @Test
    public void storedUserAnswersUntilLogoutOrADayPasses() throws Exception {
        // Logs in straight through ApiService rather than the activity, then waits for the SDK to
        // record the user.
        ApiService.login("carol", "pw", new BaseRequestCallback(), new ResponseParser(), false);
        await(() -> sdk.hasUserLoggedIn());
        assertEquals(1, sdk.getUserStatus());
        assertFalse(sdk.getToken().isEmpty());
        assertTrue(sdk.isLoginValid());

        sdk.getContext().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putLong("loginTime", System.currentTimeMillis() / 1000 - 86400).apply();
        assertFalse(sdk.isLoginValid());

        // Logging out through the activity clears the stored user and its token.
        activity.Q1LogOut();
        assertFalse(sdk.hasUserLoggedIn());
        assertEquals("", sdk.getToken());
    }

    @Test
    public void otherLoginReachesTheLoginCallback() throws Exception {
        sdk.otherLogin(2, "open-1", "open-token", "", "", gameLoginCallback());
        await(() -> unityGot("SDKLoginCallback({\"channelID\":3,"));
        // Login state 1 here, against 0 for the trial user above.
        assertEquals(1, UserManager.getInstance().getLoginState());
    }

    @Test
    public void roleReportsAndEventsReachTheServer() throws Exception {
        activity.Q1RoleCreateInfo(1, 7, "role-1", 1, "Hero");
        activity.Q1RoleLoginInfo(1, 7, "role-1", 2, "Hero");
        activity.Q1RoleLevelUp(1, 7, "role-1", 3, "Hero");
        activity.StartEvent("tutorial", "{\"step\":1}");
        activity.UserEvent(7, 9, "Hero", 3, "vip0", "login", "");
        // Two identical login events, so the server gets two role_event events.
        activity.UserEvent(7, 9, "Hero", 3, "vip0", "login", "");
        await(() -> events("role_event").size() == 2);
        assertEquals("role-1", events("role_create").get(0).get("orderId"));
        assertEquals("2", events("role_login").get(0).get("rs"));
        assertEquals("3", events("role_upgrade").get(0).get("rs"));
        assertEquals("tutorial", events("custom").get(0).get("name"));
        assertEquals("login", events("role_event").get(0).get("action"));
        // UserEvent(serverid, roleid, rolename, rolelevel...) stores roleid → id, rolename → name, rolelevel → level.
        assertEquals("Hero", RechargeInfoStore.getName());
        assertEquals(9, RechargeInfoStore.getId());
        assertEquals(3, RechargeInfoStore.getLevel());

        // Both "login" events start one game-online ticker, which adds 10 at once.
        await(() -> ConfigUtils.getGameOnline() == 10);
        // Still 10 after a further real pause, so the second login event added nothing.
        Thread.sleep(200);
        assertEquals(10, ConfigUtils.getGameOnline());
    }

    @Test
    public void idsComeFromTheManifestAndDebugSwitchesTheAppKey() {
        assertEquals(3, activity.Q1PID());
        assertEquals("10086", activity.Q1Radid());
        assertEquals("", activity.Q1Rsid());
        assertEquals("q1appkey1001", AppConfig.getAppKey());
        activity.Q1SetDebug(true);
        assertEquals("q1debugkey1001", AppConfig.getAppKey());
        // Set back so the debug key doesn't carry over into what runs after.
        activity.Q1SetDebug(false);
    }

    @Test
    public void requestPermissionAnswersTheUsersChoice() {
        AtomicReference<Boolean> answer = new AtomicReference<>();
        sdk.requestPermission(Manifest.permission.CAMERA, answer::set);
        // The answer comes only with the permission result, not when the request is made.
        assertEquals(null, answer.get());
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(true, answer.get());
        // A granted answer doesn't change the grant state, so hasPermission still reads false
        // until the permission is granted on the application.
        assertFalse(sdk.hasPermission(Manifest.permission.CAMERA));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(sdk.hasPermission(Manifest.permission.CAMERA));
        answer.set(null);
        sdk.requestPermission(Manifest.permission.CAMERA, answer::set);
        // With the permission already held, the answer is given during the call itself.
        assertEquals(true, answer.get());
    }
}
