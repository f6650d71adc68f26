/*
 * Checks that pausing the activity reports a background event carrying the current appOnline
 * value, resets that value to 0 and stops recharge requests. It also checks that resuming reports
 * a foreground event and lets a recharge request be sent again.
 */
package com.ralvazo.lwsy.rel;

import static com.ralvazo.lwsy.rel.Fixtures.await;
import static com.ralvazo.lwsy.rel.Fixtures.events;
import static com.ralvazo.lwsy.rel.Fixtures.requests;
import static com.ralvazo.lwsy.rel.Fixtures.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.q1.sdk.internal.ConfigUtils;
import com.q1.sdk.internal.PollingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Its own class: the SDK watches the lifecycle only in the application that its first init sees. */
@RunWith(RobolectricTestRunner.class)
public class SdkLifecycleTest {

    @Test
    public void pauseReportsBackgroundAndStopsPollingUntilResume() throws Exception {
        server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the server config to set appOnline to 10, the value the background event must
        // carry.
        await(() -> ConfigUtils.getAppOnline() == 10);
        // A pay money of 6 gives polling an amount to query, so a recharge request shows up only
        // while polling runs, as the resume step proves.
        PollingManager.getInstance().setPayMoney(6);

        controller.pause();
        await(() -> !events("background").isEmpty());
        assertEquals("10", events("background").get(0).get("appOnline"));
        assertEquals(0, ConfigUtils.getAppOnline());
        // Moving the main looper 20 seconds ahead, then sleeping briefly, gives any scheduled poll
        // time to reach the server. None may arrive while paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Thread.sleep(200);
        assertTrue(requests("recharge").isEmpty());

        controller.resume();
        await(() -> !events("foreground").isEmpty());
        // After resume, 6 seconds of looper time are advanced and exactly one recharge request is
        // awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        await(() -> requests("recharge").size() == 1);
    }
}
