/*
 * Drives the SDK's dialogs and screens from MainActivity against the test server. It covers
 * password and stored-session login, payment through the recharge activity or an overlay, the web
 * page dialog, the user center behind the float button, and the tips chosen by loginTipMode and
 * rechargeTipMode. Each test starts the game and waits for the server config. Dialogs are read as
 * the latest shown dialog after the main looper is idled, and what the game receives is checked
 * with unityGot.
 */
package com.ralvazo.lwsy.rel;

import static com.ralvazo.lwsy.rel.Fixtures.await;
import static com.ralvazo.lwsy.rel.Fixtures.find;
import static com.ralvazo.lwsy.rel.Fixtures.server;
import static com.ralvazo.lwsy.rel.Fixtures.startGame;
import static com.ralvazo.lwsy.rel.Fixtures.unityGot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.internal.ConfigUtils;
import com.q1.sdk.callback.IQ1SdkLoginCallback;
import com.q1.sdk.internal.RechargeResponseHandler;
import com.q1.sdk.internal.SdkCore;
import com.q1.sdk.internal.UserManager;
import com.q1.sdk.internal.http.ResponseParser;
import com.q1.sdk.internal.net.ApiService;
import com.q1.sdk.internal.net.BaseRequestCallback;
import com.q1.sdk.ui.Q1RechargeView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SdkUiTest {

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = startGame();
        // A non-zero loginTipMode shows that the server config has arrived and been applied, which
        // the tip test relies on.
        await(() -> ConfigUtils.getLoginTipMode() != 0);
    }

    @After
    public void restoreConfig() throws Exception {
        // Some tests change ConfigUtils directly. Applying the server's config again undoes that
        // for the next test.
        ConfigUtils.update(server().getConfig());
    }

    private static Dialog latest() {
        // Draining the main looper first lets any posted show() run. The result is null when no
        // dialog has been shown, which the web test relies on.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static void login(String account) throws Exception {
        // Logs in through the API rather than the dialog, then waits until UserManager holds the
        // account name, which leaves a stored session.
        ApiService.login(account, "pw", new BaseRequestCallback(), new ResponseParser(), false);
        await(() -> UserManager.getInstance().getUserName().equals(account));
    }

    @Test
    public void loginDialogLogsInAndRefusesAWrongPassword() throws Exception {
        // Each pass logs out first so Q1Login shows the password dialog. The account is first
        // signed in with "secret", so the later "wrong" password is refused.
        for (String password : new String[]{"secret", "wrong"}) {
            activity.Q1LogOut();
            activity.Q1Login();
            Dialog dialog = latest();
            ((TextView) dialog.findViewById(R.id.q1_account)).setText("dave");
            ((TextView) dialog.findViewById(R.id.q1_password)).setText(password);
            click(dialog, R.id.q1_login_btn);
            if (password.equals("secret")) {
                // Only the text up to the session value is matched, with the user id taken from
                // UserManager.
                await(() -> unityGot("SDKLoginCallback({\"channelID\":3,\"channeluserid\":\""
                        + UserManager.getInstance().getUserId() + "\",\"session\":"));
                assertFalse(dialog.isShowing());
            } else {
                // A refused password reaches the game as a cancel callback.
                await(() -> unityGot("SDKLoginCallback(cancel)"));
            }
        }
    }

    @Test
    public void storedSessionLogsInAutomatically() throws Exception {
        // The earlier API login leaves a stored session, so Q1Login shows the auto-login dialog
        // with the name and signs in without any input.
        login("erin");
        activity.Q1Login();
        assertEquals("erin 正在登录…", ((TextView) latest().findViewById(R.id.q1_auto_login_name)).getText().toString());
        await(() -> unityGot("SDKLoginCallback({\"channelID\":3,"));
    }

    @Test
    public void payOpensTheRechargeScreenOnlyWhenLoggedInAndAnswersUnpaid() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        activity.Q1ZF(1, 7, 10001, 6, "gem*1*1*Gems", "Gems x60", "cb");
        // Without a login, Q1ZF only shows a toast and starts no activity.
        assertEquals("请先登录，再充值!", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivityForResult());

        login("frank");
        activity.Q1ZF(1, 7, 10001, 6, "gem*1*1*Gems", "Gems x60", "cb");
        // Robolectric does not launch started activities. The recharge screen is therefore built
        // here from the intent recorded for request code 1.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        Q1RechargeView screen = Robolectric.buildActivity(Q1RechargeView.class, started.intent).setup().get();
        assertEquals("Gems x60", ((TextView) screen.findViewById(R.id.q1_recharge_product)).getText().toString());
        assertEquals("6", ((TextView) screen.findViewById(R.id.q1_recharge_money)).getText().toString());
        // Pressing pay finishes the screen at once. The result reaches the game later, so it is
        // awaited.
        screen.findViewById(R.id.q1_recharge_pay).performClick();
        assertTrue(screen.isFinishing());
        await(() -> unityGot("PluginPlatform.SDKZFCallback(0_4)"));

        activity.Q1LogOut();
        // otherLoginPay opens the recharge screen even after logout, unlike Q1ZF.
        SdkCore.getInstance().otherLoginPay(7, "10001", 6, "gem", "Gems x60", "cb", null);
        assertEquals(1, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void payUiModeOneShowsTheRechargeAsAnOverlay() throws Exception {
        login("grace");
        // payUiMode 1, with overlay permission granted, shows the recharge view in a dialog
        // instead of starting an activity.
        ConfigUtils.update(new JSONObject().put("payUiMode", 1));
        ShadowSettings.setCanDrawOverlays(true);
        activity.Q1ZF(1, 7, 10001, 6, "gem*1*1*Gems", "Gems x60", "cb");
        assertNotNull(latest().findViewById(R.id.q1_recharge_pay));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void webPageLoadsTheUrlAndAnEmptyOneShowsNothing() {
        // An empty URL opens no dialog. This must run before any dialog appears in this test, or
        // latest() would not be null.
        activity.ShowWebByURL("");
        assertNull(latest());
        activity.ShowWebByURL("http://localhost/notice");
        assertEquals("http://localhost/notice",
                shadowOf(find(latest().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void userCenterAndFloatViewNeedALogin() throws Exception {
        // showFloatView is first called before login with no listener, then again with a listener
        // that must be told the login is missing.
        SdkCore.getInstance().setListener(null);
        SdkCore.getInstance().showFloatView(true);
        AtomicBoolean authFailed = new AtomicBoolean();
        SdkCore.getInstance().setListener(() -> authFailed.set(true));
        SdkCore.getInstance().openUserCenter();
        assertEquals("请先登录.....", ShadowToast.getTextOfLatestToast());
        SdkCore.getInstance().showFloatView(true);
        assertTrue(authFailed.get());

        login("heidi");
        SdkCore.getInstance().showFloatView(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The float view is a Button inside the activity's content view. Clicking it opens the
        // user center.
        Button floatView = find(activity.findViewById(android.R.id.content), Button.class);
        floatView.performClick();
        Dialog center = latest();
        assertEquals("heidi", ((TextView) center.findViewById(R.id.q1_user_name)).getText().toString());
        assertEquals(String.valueOf(UserManager.getInstance().getUserId()),
                ((TextView) center.findViewById(R.id.q1_user_id)).getText().toString());
        // Logging out from the user center clears the login and shows the login dialog again.
        click(center, R.id.q1_logout_btn);
        assertFalse(SdkCore.getInstance().hasUserLoggedIn());
        assertNotNull(latest().findViewById(R.id.q1_login_btn));

        login("heidi");
        SdkCore.getInstance().showFloatView(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Hiding the float view detaches the button from its parent.
        assertNull(floatView.getParent());
    }

    @Test
    public void tipsFollowTheirModes() throws Exception {
        // The activity's own login callback is read by reflection, so autoLogin answers the game
        // as the activity would.
        IQ1SdkLoginCallback game = ReflectionHelpers.getField(activity, "loginlistener");
        SdkCore.getInstance().autoLogin(game);
        await(() -> latest() != null);
        Dialog tip = latest();
        assertEquals(View.VISIBLE, tip.findViewById(R.id.q1_tip_close).getVisibility());
        click(tip, R.id.q1_tip_close);
        // Closing the tip records the dismissal. The next autoLogin then reaches the callback
        // without a new dialog, which assertSame checks.
        assertTrue(UserManager.getInstance().isPromptDismissed());
        // Clearing ShadowLog lets the unityGot wait below see only the second autoLogin's output.
        ShadowLog.clear();
        SdkCore.getInstance().autoLogin(game);
        await(() -> unityGot("SDKLoginCallback("));
        assertSame(tip, latest());

        // loginTipMode 2 shows a tip without a close button. The dismissal flag is reset so the
        // tip appears again.
        ConfigUtils.update(new JSONObject().put("loginTipMode", 2).put("rechargeTipMode", 1));
        UserManager.getInstance().setPromptDismissed(false);
        SdkCore.getInstance().autoLogin(game);
        await(() -> latest() != tip);
        assertEquals(View.GONE, latest().findViewById(R.id.q1_tip_close).getVisibility());

        Dialog loginTip = latest();
        // With the server answering paid and rechargeTipMode 1, a recharge query shows a success
        // tip. Paid is turned off right after so that later requests are answered unpaid.
        server().setPaid(true);
        ApiService.queryRecharge(6, new RechargeResponseHandler(), new ResponseParser());
        await(() -> latest() != loginTip);
        server().setPaid(false);
        assertEquals("充值成功", ((TextView) latest().findViewById(R.id.q1_tip_text)).getText().toString());
    }
}
