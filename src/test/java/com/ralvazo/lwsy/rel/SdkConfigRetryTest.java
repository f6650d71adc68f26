/*
 * Checks how SdkCore retries a failed config request. A server on the manifest's port answers
 * /config with 500, and the test steps main-looper time to see each retry fire two seconds after
 * the SDK has taken the previous failure, with no fourth attempt.
 */
package com.ralvazo.lwsy.rel;

import static com.ralvazo.lwsy.rel.Fixtures.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.q1.sdk.internal.SdkCore;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Its own class: only a first init requests the config. */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigRetryTest {

    private static int failuresTaken() {
        // A private static counter in SdkCore, read by reflection; the test takes it as the number
        // of failures the SDK has handled.
        return ReflectionHelpers.getStaticField(SdkCore.class, "requestRetryCount");
    }

    @Test
    public void failedConfigIsRetriedTwiceTwoSecondsApart() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", Fixtures.serverPort()), 0);
        failing.createContext("/config", exchange -> {
            attempts.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Waits for the SDK to have taken each failure too, so that its retry is timed from now.
            await(() -> attempts.get() == 1 && failuresTaken() == 1);
            for (int attempt = 2; attempt <= 3; attempt++) {
                // 1900 ms of looper time plus a real pause must not yet bring the next attempt;
                // the further 100 ms reaches 2000 ms and must.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
                Thread.sleep(200);
                assertEquals(attempt - 1, attempts.get());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                final int expected = attempt;
                await(() -> attempts.get() == expected && failuresTaken() == expected);
            }
            // Ten more seconds bring no fourth request, so the retries stop after two.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Thread.sleep(200);
            assertEquals(3, attempts.get());
        } finally {
            // Stopped with no delay so the port is free for whatever runs next.
            failing.stop(0);
        }
    }
}
