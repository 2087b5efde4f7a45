/*
 * Drives SplashActivity from launch onward. It asks for three permissions and fetches the user's
 * grade and rates into sp_user_info. After a timed wait it either starts MainActivity or, on first
 * launch, shows a three-page guide. Skip starts MainActivity at once, and a denied permission
 * sends the user to the app's settings page. Every test clears both preference files first, so
 * first_open starts unset.
 */
package com.alnolin.hqts.start;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alnolin.hqts.R;
import com.alnolin.hqts.TestSupport;
import com.alnolin.hqts.ui.main.MainActivity;
import com.alnolin.hqts.ui.splash.SplashActivity;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The splash with the ad stand-in, the first-run guide, skip, grade rates and permissions. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The activity requests these three permissions in this same order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    @Before
    public void freshInstall() {
        TestSupport.server();
        SPUtils.getInstance().clear();
        SPUtils.getInstance("sp_user_info").clear();
    }

    /**
     * Granting before launch means the activity finds the permissions already held; without the
     * grant, it requests them.
     */
    private static SplashActivity launch(boolean allow) {
        if (allow) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Gives the class name of the next started activity, or null if none started. Reading it also
     * takes the intent off the queue.
     */
    private static String next(SplashActivity splash) {
        Intent intent = Shadows.shadowOf(splash).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsGuideWhoseEnterOpensMain() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // The presenter stores the four values off the main thread, the super rate last.
        TestSupport.await(() -> !SPUtils.getInstance("sp_user_info").getString("user_vip_super_rate").isEmpty());
        assertEquals("0.3", SPUtils.getInstance("sp_user_info").getString("user_normal_rate"));
        assertEquals("0.1", SPUtils.getInstance("sp_user_info").getString("user_vip_rate"));
        assertEquals(1, SPUtils.getInstance("sp_user_info").getInt("user_grade"));

        // After 4 s the guide shows and no activity starts, because first_open is still unset.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.first_open).getVisibility());
        assertNull(next(splash));
        ViewPager pager = splash.findViewById(R.id.vp_splash);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // leaving the app and coming back keeps the guide as it was
        controller.pause().resume();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        // The enter button shows on the last page.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_into_main).getVisibility());
        splash.findViewById(R.id.tv_into_main).performClick();
        assertEquals(MainActivity.class.getName(), next(splash));
        // Entering records first_open as 1, so later launches skip the guide.
        assertEquals(1, SPUtils.getInstance().getInt("first_open"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchGoesStraightToMainAndSkipJumpsAtOnce() {
        SPUtils.getInstance().put("first_open", 1);
        SplashActivity splash = launch(true);
        // Nothing starts within the first 2 s. By 4 s MainActivity has started and the guide stays
        // hidden.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(next(splash));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, splash.findViewById(R.id.first_open).getVisibility());
        assertEquals(MainActivity.class.getName(), next(splash));

        // Skip starts MainActivity within 10 ms, here with first_open set to 0.
        SPUtils.getInstance().put("first_open", 0);
        SplashActivity skipped = launch(true);
        skipped.findViewById(R.id.skip_view).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), next(skipped));
    }

    @Test
    public void deniedPermissionOpensTheAppSettings() {
        // Without granted permissions, the activity requests all three in PERMISSIONS order.
        SplashActivity splash = launch(false);
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(splash).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        // Result codes 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED. A single denial is
        // enough to show the toast, open the app-details settings page for this package and
        // finish.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, -1, 0});
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        Intent settings = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.alnolin.hqts", settings.getDataString());
        assertTrue(splash.isFinishing());

        // the permission dialog pauses the splash; once allowed, the ad runs its full 3 s
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity allowed = controller.get();
        controller.pause();
        // All three permissions are granted in a result delivered while the activity is paused.
        allowed.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{0, 0, 0});
        controller.resume();
        // At 2 s the guide is still hidden, and by 4 s it shows, because first_open is unset after
        // the preferences were cleared.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, allowed.findViewById(R.id.first_open).getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, allowed.findViewById(R.id.first_open).getVisibility());
    }
}
