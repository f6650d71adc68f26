/*
 * Helpers shared by the Robolectric tests: one Q1Server per JVM, started lazily on the port named
 * in the manifest, plus starting the game, polling waits, and filters over what reached Unity (the
 * "Unity" log tag) and the server (its recorded requests). Tests call server or startGame before
 * building the activity so its start-up requests find a listener, and use await while background
 * threads answer.
 */
package com.ralvazo.lwsy.rel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.q1.stub.Q1Server;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tests share: the Q1 server stand-in at the manifest's address, and waiting for answers. */
final class Fixtures {

    /**
     * Started once and then handed back on every later call; nothing here stops it.
     */
    private static Q1Server server;

    static Q1Server server() {
        try {
            if (server == null) {
                server = Q1Server.start(serverPort());
            }
            return server;
        } catch (Exception e) {
            // Failures from the port lookup or the start are rethrown unchecked, so callers need
            // no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The game started with the server running and the start's permissions granted, so no request stays open. */
    static MainActivity startGame() {
        server();
        // Must come before setup, since the activity asks for these while it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static int serverPort() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // The port of the "Q1_ServerUrl" meta-data URL; Uri.getPort gives -1 when the URL names
        // none.
        return Uri.parse(app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("Q1_ServerUrl")).getPort();
    }

    /** Runs the main looper until done holds, while the background requests finish. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Five seconds of wall time, and the looper is idled before each check so results posted
        // by background threads have run first.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // A short real sleep gives background threads time to progress between checks.
            Thread.sleep(20);
        }
    }

    /** The messages the game's Unity scripts received, as "object.method(message)". */
    static List<String> unity() {
        List<String> messages = new ArrayList<>();
        // Every "Unity"-tagged entry logged since ShadowLog was last cleared, oldest first, so
        // callers see all messages so far.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    static boolean unityGot(String text) {
        for (String message : unity()) {
            // A substring match, so a fragment of a JSON payload is enough.
            if (message.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The requests to that path that the server received. */
    static List<Map<String, String>> requests(String path) {
        List<Map<String, String>> requests = new ArrayList<>();
        for (Map<String, String> request : server().getRequests()) {
            // Each recorded request is a map with its path under "path"; events are the requests
            // to "event", told apart by their "event" value.
            if (path.equals(request.get("path"))) {
                requests.add(request);
            }
        }
        return requests;
    }

    /** The events of that name that the server received. */
    static List<Map<String, String>> events(String name) {
        List<Map<String, String>> events = new ArrayList<>();
        for (Map<String, String> event : requests("event")) {
            if (name.equals(event.get("event"))) {
                events.add(event);
            }
        }
        return events;
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first: the root itself first, then each child's subtree in order, returning the
        // first match or null.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
