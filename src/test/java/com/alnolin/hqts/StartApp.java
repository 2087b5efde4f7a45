/*
 * Drives the app from the splash screen to each main tab under Robolectric with native graphics.
 * At every screen it prints the visible texts and saves a 720x1280 PNG of the window. It starts
 * the local server through TestSupport before any activity exists and grants the runtime
 * permissions up front. It then moves the splash on by advancing the main looper four seconds and
 * clicking into the main activity. Between screens it mixes real sleeps, which give io-thread
 * requests time, with TestSupport.await(() -> true), which only drains the main looper.
 */
package com.alnolin.hqts;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alnolin.hqts.ui.main.MainActivity;
import com.alnolin.hqts.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): starts stubs/server, points the app at it and runs the launcher
 * activity under Robolectric as the host, as a user allowing every permission would. Prints each
 * screen's texts and saves each screen as target/screen-*.png. Kept out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // server() runs first so the base-URL property is already set when the activities are
        // created.
        System.out.println("backend: " + TestSupport.server().baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, "splash");
        // Moves the paused main looper's clock four seconds ahead so the splash's delayed work
        // runs before the next screenshot.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        show(splash, "guide");
        splash.findViewById(R.id.tv_into_main).performClick();

        // Robolectric only records the splash's startActivity, so the main activity is built by
        // hand from that recorded intent.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.await(() -> true);
        Thread.sleep(1500);
        TestSupport.await(() -> true);
        show(main, "home");
        android.widget.GridView tabs = main.findViewById(R.id.gv_main_bottom);
        String[] names = {"home", "coupons", "mine"};
        // Starts at index 1 because home is already captured; each click passes the child view,
        // with position and id both i, to the GridView's item listener.
        for (int i = 1; i < 3; i++) {
            tabs.performItemClick(tabs.getChildAt(i), i, i);
            Thread.sleep(1500);
            TestSupport.await(() -> true);
            show(main, names[i]);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): "
                + TestSupport.texts(activity));
        View root = activity.getWindow().getDecorView();
        // The decor view is laid out at a fixed 720x1280, so every screenshot has the same size
        // whatever display Robolectric emulates.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A path relative to the working directory; if the target folder does not exist,
        // FileOutputStream throws.
        File file = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
