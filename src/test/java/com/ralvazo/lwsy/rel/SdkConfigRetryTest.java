package com.ralvazo.lwsy.rel;

import static com.ralvazo.lwsy.rel.Fixtures.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Its own class: only a first init requests the config. */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigRetryTest {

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
            await(() -> attempts.get() == 1);
            for (int attempt = 2; attempt <= 3; attempt++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
                Thread.sleep(200);
                assertEquals(attempt - 1, attempts.get());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                final int expected = attempt;
                await(() -> attempts.get() == expected);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Thread.sleep(200);
            assertEquals(3, attempts.get());
        } finally {
            failing.stop(0);
        }
    }
}
