/*
 * Robolectric tests of MainActivity's own behaviour: the splash and battery watch set up at start,
 * saving images to the media store, restarting through LWService, device parameters and notch
 * checks, the U8 login, pay and exit calls, and the start's permission request. Each test builds a
 * fresh activity and reads the outcome from shadows, the Unity log or the content resolver's
 * recorded inserts.
 */
package com.ralvazo.lwsy.rel;

import static com.ralvazo.lwsy.rel.Fixtures.unity;
import static com.ralvazo.lwsy.rel.Fixtures.unityGot;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.LWService.cm.LWService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts ImageViews that are direct children of the content view, which is how the splash
     * shows up here.
     */
    private int splashViews(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int count = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            count += content.getChildAt(i) instanceof ImageView ? 1 : 0;
        }
        return count;
    }

    @Test
    public void startShowsSplashReportsInitAndWatchesBattery() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // "PluginPlatform.()" is the message start-up sends to Unity.
        assertTrue(unity().contains("PluginPlatform.()"));
        assertEquals(2, splashViews(activity));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));

        // onHideSplash is called from a thread other than main, and twice, to show a second call
        // does no harm; the removal only shows once the main looper is idled.
        Thread unityThread = new Thread(() -> {
            activity.onHideSplash();
            activity.onHideSplash();
        });
        unityThread.start();
        unityThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, splashViews(activity));

        // A level of 40 on a scale of 100 must read back as 0.4.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.4f, activity.getBatteryLevel(), 0.001f);
    }

    @Test
    public void addImageToGalleryInsertsOnlyExistingFiles() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric's fake media store refuses the _data column that this app still writes.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        File image = folder.newFile("shot.png");

        // An existing file is inserted and counts 1; a missing path inserts nothing and returns 0,
        // so only one insert is recorded below.
        assertEquals(1, MainActivity.addImageToGallery(image.getPath()));
        assertEquals(0, MainActivity.addImageToGallery(new File(folder.getRoot(), "none.png").getPath()));

        assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals(image.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void restartStartsTheActivityAnewThroughLWService() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        LWService service = Robolectric.setupService(LWService.class);
        // Binding to LWService from the activity reaches this service instance, so its stop and
        // the unbind can be checked.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(activity, LWService.class), service.onBind(null));

        activity.Restart(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // Restart only finishes the activity; the new start, the unbind and the service stopping
        // itself follow once the activity is paused and stopped.
        controller.pause().stop();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // The restarted game leaving the screen restarts nothing more.
        Robolectric.buildActivity(MainActivity.class, restart).setup().pause().stop();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void systemParametersNotchAndScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Build values are set after setup and still read back, so GetSystemParameter reads
        // them on each call.
        ShadowBuild.setBrand("OPPO");
        ShadowBuild.setModel("PACM00");

        assertEquals("OPPO", activity.GetSystemParameter("Brand"));
        assertEquals("PACM00", activity.GetSystemParameter("Model"));
        // READ_PHONE_STATE isn't granted in this test, so the id comes back "".
        assertEquals("", activity.GetSystemParameter("IMEI"));
        assertFalse(activity.HasNotch());
        // Under the first brand this system feature decides; once the brand changes, the feature
        // no longer counts and the other maker's query gives false here.
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(activity.HasNotch());
        ShadowBuild.setBrand("vivo");
        assertFalse(activity.HasNotch());

        // The DPI is density times 160.
        assertEquals(activity.getResources().getDisplayMetrics().density * 160f, activity.GetScreenDPI(), 0.01f);
        activity.setScreenBrightness(100);
        assertEquals(100, activity.getScreenBrightness());
    }

    @Test
    public void u8CallsReachTheirAnswers() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.login();
        // Login and switch both answer user id 1; only isSwitchAccount differs.
        assertTrue(unityGot("\"isSwitchAccount\":false,\"userID\":1,"));
        activity.switchLogin();
        assertTrue(unityGot("\"isSwitchAccount\":true,\"userID\":1,"));
        activity.logout();
        assertTrue(unity().contains("PluginPlatform.OnLogout()"));

        activity.pay("{\"productId\":\"p1\",\"productName\":\"Gems\",\"productDesc\":\"60 gems\",\"price\":6,"
                + "\"buyNum\":1,\"coinNum\":60,\"serverId\":\"1\",\"serverName\":\"S1\",\"roleId\":\"r1\","
                + "\"roleName\":\"Hero\",\"roleLevel\":5,\"payNotifyUrl\":\"\",\"vip\":\"0\",\"extension\":\"\"}");
        // The pay outcome is only logged, under the empty tag, so the test reads that log.
        assertTrue(ShadowLog.getLogsForTag("").stream().anyMatch(item -> item.msg.startsWith("pay result. code:11;")));
        // submitExtraData is only checked not to throw.
        activity.submitExtraData("{\"dataType\":2,\"roleID\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"5\","
                + "\"serverID\":1,\"serverName\":\"S1\",\"moneyNum\":0,\"roleCreateTime\":\"1700000000\",\"roleLevelUpTime\":\"\"}");

        activity.exit();
        // exit asks through a dialog rather than closing at once.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void requestPermissionAsksOnlyForWhatIsNotGranted() {
        // RECORD_AUDIO is granted before setup, so the start's request lists only the other two,
        // in this order.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
