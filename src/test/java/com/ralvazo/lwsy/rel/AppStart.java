/*
 * Drives MainActivity from a text script for manual runs. main runs the single test through JUnit,
 * which starts the Q1Server, builds and resumes the activity, then reads standard input line by
 * line. Each line becomes a reflective call on the activity, and after every call settle lets
 * background work land on the main looper and prints the Unity messages added since the last
 * print. A failing call is printed with "!" and the loop goes on.
 */
package com.ralvazo.lwsy.rel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The app's start (README): MainActivity under Robolectric, created, started and resumed, with the
 * Q1 server stand-in running. Each line on standard input is a call of the game's Unity scripts: a
 * MainActivity method name and its arguments, split at spaces, the last taking the rest of the line.
 * It prints each return value ("= ...") and each message sent to Unity ("Unity ...").
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Index of the first Unity message not yet printed; settle moves it to the end of the list, so
     * each message is printed once.
     */
    private int shown;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 0 only when the test passed, so a calling script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Fixtures.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) {
                continue;
            }
            try {
                Object result = call(activity, line.trim());
                if (result != null) {
                    System.out.println("= " + result);
                }
            } catch (Exception e) {
                // Reflective calls wrap the method's own exception in an
                // InvocationTargetException, so its cause is printed when there is one.
                System.out.println("! " + (e.getCause() != null ? e.getCause() : e));
            }
            settle();
        }
    }

    /** Lets the requests answer, then prints what reached Unity. */
    private void settle() throws InterruptedException {
        // Three rounds of a real 150 ms sleep and a main-looper idle let answers from other
        // threads get posted and then run; slower work shows up after a later line.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> unity = Fixtures.unity();
        for (; shown < unity.size(); shown++) {
            System.out.println("Unity " + unity.get(shown));
        }
    }

    private static Object call(MainActivity activity, String line) throws Exception {
        String name = line.split("\\s+", 2)[0];
        // The first public method with that name is used, so overloads are not told apart.
        for (Method method : MainActivity.class.getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            String rest = line.substring(name.length()).trim();
            // At most one piece per parameter, so the last piece keeps the rest of the line: for a
            // one-String method, "pay {\"a\": 1}" passes "{\"a\": 1}" whole.
            String[] words = rest.isEmpty() ? new String[0] : rest.split("\\s+", types.length);
            Object[] args = new Object[types.length];
            for (int i = 0, word = 0; i < types.length; i++) {
                Class<?> type = types[i];
                if (type == Activity.class) {
                    args[i] = activity;
                } else if (type == String[].class) {
                    // A String[] takes the next piece split again at spaces, which for a last
                    // parameter means every remaining word.
                    args[i] = word < words.length ? words[word++].split("\\s+") : new String[0];
                } else if (word >= words.length) {
                    throw new IllegalArgumentException(name + " takes " + types.length + " arguments");
                } else {
                    String text = words[word++];
                    // int and float parse strictly and throw on bad text, which run prints with
                    // "!"; boolean is true only for "true" in any case; any other type gets the
                    // text as is.
                    args[i] = type == int.class ? Integer.valueOf(text) : type == float.class ? Float.valueOf(text)
                            : type == boolean.class ? Boolean.valueOf(text) : text;
                }
            }
            return method.invoke(activity, args);
        }
        throw new NoSuchMethodException(name);
    }
}
