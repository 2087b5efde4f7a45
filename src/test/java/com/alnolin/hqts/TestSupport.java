/*
 * Helpers shared by the Robolectric tests: one lazily started server per JVM, a login that stores
 * the user where the app reads it, a wait that pumps the main looper, and view queries. Tests call
 * server or login before building activities, then use await so io-thread results posted to the
 * main looper are delivered. click and resetFileProvider reach private static fields by reflection
 * to undo state that outlives a single test.
 */
package com.alnolin.hqts;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolin.hqts.model.LoginModel;
import com.blankj.utilcode.util.SPUtils;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/** Shared by the tests: one backend stand-in per JVM, the app pointed at it, and waiting for async work. */
public final class TestSupport {
    /**
     * Static, so it lives across all tests in the JVM; only the synchronized server() method
     * writes it.
     */
    private static StubServer server;

    private TestSupport() {
    }

    /** Starts stubs/server once and points the base-URL and review-host settings at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            // Port 0 lets the server choose a free port.
            server = StubServer.start(0);
            System.setProperty("hqts.base.url", server.baseUrl());
            String url = server.baseUrl();
            System.setProperty("hqts.review.host", url.substring(0, url.length() - 1));
        }
        return server;
    }

    /** Logs the seeded user (13800000001 / 123456) in on the server and stores id and token as the app does. */
    public static LoginModel login() {
        // Makes sure the server and base-URL property exist before EricApp's API service is used.
        server();
        Map<String, String> map = new HashMap<>();
        map.put("phoneNumber", "13800000001");
        map.put("password", "123456");
        // blockingFirst waits on the calling thread, so the login is finished and stored before
        // the test builds any activity.
        LoginModel user = EricApp.getApiService().loginByPassword(map).blockingFirst().getData();
        SPUtils.getInstance("sp_user_info").put("user_id", user.getId());
        SPUtils.getInstance("sp_user_info").put("user_token", user.getAccessToken());
        return user;
    }

    /** Runs the main looper until the condition holds (requests run on io threads), or fails after 30 s. */
    public static void await(Callable<Boolean> condition) {
        // The 30 s deadline is wall-clock time, not Robolectric's looper clock.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                // Each poll drains the main looper, so results posted from io threads are
                // delivered, then sleeps 20 ms to give those threads time to work.
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // A final idle runs whatever the last poll left queued; with the condition () -> true,
        // this idle is all that await does.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a view as a tap would. ButterKnife's click debounce is re-armed first: its re-enable is a
     * main-looper post, which the looper reset between tests can drop, leaving every later click ignored.
     */
    public static void click(View view) {
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The field is static, hence the null target object.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        view.performClick();
    }

    /**
     * FileProvider keeps the roots it resolved first in a static cache, but Robolectric gives every
     * test new storage directories: call before a test that shares files.
     */
    public static void resetFileProvider() {
        try {
            // Clearing the support FileProvider's private static sCache makes the next URI lookup
            // resolve the roots again, this time from the current test's directories.
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** A local port that nothing listens on (taken, then freed): requests to it are refused. */
    public static int closedPort() {
        // try-with-resources closes the socket, so the returned port is free again, though another
        // process could take it before the test uses it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Whether a screen's loading dialog is up. */
    public static boolean loading() {
        // Only ProgressDialogs that are still showing count; other shown dialogs are ignored.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }

    /** The texts of every shown TextView under the activity's window. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped; only
        // each view's own flag is checked, not its position on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and the list follows depth-first child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
