package com.solrotix.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lms.LmsServer;
import okhttp3.OkHttpClient;

/**
 * Test helper: one stand-in LMS for the whole run, reached through the JVM's proxy settings, and the
 * steps a person takes on the screens. Each test uses its own user where it changes a password.
 */
public final class Portal {

    static {
        // Retrofit delivers its callbacks on the main looper only on Android's VM.
        System.setProperty("java.vm.name", "Dalvik");
        if (System.getProperty("http.proxyPort") == null) {
            try {
                int port = LmsServer.start(0, Paths.get("stubs/lms-data")).getAddress().getPort();
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", String.valueOf(port));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Portal() {
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        settle();
        return started;
    }

    /** Starts the activity that the given one asked for, with its intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    public static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    public static void click(Activity activity, int button) {
        View view = activity.findViewById(button);
        assertTrue("button disabled", view.isEnabled());
        view.performClick();
        settle();
    }

    /** Waits until both brandings' requests are answered and their callbacks have run. */
    public static void settle() {
        long end = System.currentTimeMillis() + 10_000;
        OkHttpClient[] clients = clients();
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (clients[0].dispatcher().runningCallsCount() + clients[1].dispatcher().runningCallsCount() > 0
                && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static OkHttpClient[] clients() {
        return new OkHttpClient[] {
                (OkHttpClient) com.solrotix.mobileapp.renmoneyacademy.Utils.Retrofit.RetrofitInstance.getRetrofitInstance().callFactory(),
                (OkHttpClient) com.solrotix.mobileapp.pageacademy.Utils.Retrofit.RetrofitInstance.getRetrofitInstance().callFactory()};
    }

    /** Runs the step with the portal out of reach, as on a device that is offline. */
    public static void offline(Runnable step) {
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (OkHttpClient client : clients()) {
            client.connectionPool().evictAll();
        }
        try {
            step.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    public static AlertDialog alert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert", alert);
        return alert;
    }

    public static String title(AlertDialog alert) {
        return shadowOf(alert).getTitle().toString();
    }

    public static void pressOk() {
        alert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
    }

    /** Runs the step and returns the code that the stand-in printed for the email it sent. */
    public static String emailedCode(Runnable step) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            step.run();
        } finally {
            System.setOut(out);
        }
        return find("Verification code for .*: (\\d+)", printed.toString());
    }

    /** Asks for a code for the email and verifies it, straight on the portal, so that a reset may follow. */
    public static void verifiedReset(String email) {
        String code = find("\"verification_code\":\"(\\d+)\"", post("api/solrotix/verificationcode", "email=" + email));
        post("api/solrotix/verifycode", "email=" + email + "&verification_code=" + code);
    }

    public static String get(String url) {
        return call(url, null);
    }

    private static String post(String path, String form) {
        return call("http://www.learning-portal.example/" + path, form);
    }

    private static String call(String url, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (form != null) {
                connection.setDoOutput(true);
                try (OutputStream body = connection.getOutputStream()) {
                    body.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream reply = connection.getInputStream()) {
                return new String(reply.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String find(String regex, String text) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        assertTrue(regex + " not in " + text, matcher.find());
        return matcher.group(1);
    }
}
