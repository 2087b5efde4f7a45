/*
 * Drives MainActivity's bottom tab grid. Tab taps switch fragments in rl_fragment_container by
 * hiding and showing them, a double tap on the home tab scrolls home to the top, the coupons tab
 * shows a dot driven by the value stored under coupons_time, and back must be pressed twice to
 * leave. It also checks the dialog that offers copied clipboard text as a search, which stores the
 * offered text under copy_content so that the same text is not offered again. Every test clears
 * both preference files first, so the app starts as on a fresh install.
 */
package com.alnolin.hqts.start;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.TestSupport;
import com.alnolin.hqts.ui.goodCoupons.GoodCouponsFragment;
import com.alnolin.hqts.ui.home.HomeNewFragment;
import com.alnolin.hqts.ui.main.MainActivity;
import com.alnolin.hqts.ui.mine.MineFragment;
import com.alnolin.hqts.ui.search.SearchDetailActivity;
import com.alnolin.hqts.utils.ClipboardUtils;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The main tabs (好货 red dot, double tap, back twice) and the search from copied text. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Before
    public void fresh() {
        TestSupport.server();
        SPUtils.getInstance().clear();
        SPUtils.getInstance("sp_user_info").clear();
    }

    /**
     * Clicks the tab at this position, using the position as the id, then runs the queued
     * main-thread work so the fragment switch is done when tap returns.
     */
    private static void tap(MainActivity main, int index) {
        GridView tabs = main.findViewById(R.id.gv_main_bottom);
        tabs.performItemClick(tabs.getChildAt(index), index, index);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Measures and lays out the whole window at 720 by 1280, so the grid's child cells exist
     * before they are read.
     */
    private static View layout(MainActivity main) {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }

    /**
     * Reads the dot in the second cell, the coupons tab, after a layout so that the cell exists.
     * Returns a View visibility constant.
     */
    private static int dot(MainActivity main) {
        layout(main);
        GridView tabs = main.findViewById(R.id.gv_main_bottom);
        return tabs.getChildAt(1).findViewById(R.id.dot_goods_coupons).getVisibility();
    }

    /**
     * Returns the first fragment in the container that is not hidden, or null if none was added or
     * all are hidden.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.rl_fragment_container && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchKeptFragmentsAndDoubleTapHomeScrollsUp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(() -> true);
        Fragment home = shown(main);
        assertTrue(home instanceof HomeNewFragment);
        tap(main, 1);
        Fragment coupons = shown(main);
        assertTrue(coupons instanceof GoodCouponsFragment);
        assertTrue(home.isHidden());
        tap(main, 2);
        assertTrue(shown(main) instanceof MineFragment);
        tap(main, 0);
        // assertSame shows that tab switches reuse the fragments made on the first visit instead
        // of creating new ones.
        assertSame(home, shown(main));
        tap(main, 1);
        assertSame(coupons, shown(main));
        tap(main, 0);

        View list = home.getView().findViewById(R.id.scrollableLayout);
        // Scrolls the home list by 200 and repeats until the scroll sticks after layout.
        TestSupport.await(() -> {
            layout(main);
            list.scrollTo(0, 200);
            return list.getScrollY() > 0;
        });
        // The wait keeps the earlier tap on tab 0 from pairing with the next one. That next tap
        // counts as a single tap and leaves the scroll alone, while the tap right after it makes a
        // double tap that scrolls back to 0.
        Thread.sleep(350);
        tap(main, 0);
        assertTrue(list.getScrollY() > 0);
        tap(main, 0);
        assertEquals(0, list.getScrollY());
    }

    @Test
    public void couponsDotFollowsTheBackendAndClearsOnOpening() {
        // With "0" stored, the dot shows once the backend's value has replaced it.
        SPUtils.getInstance().put("coupons_time", "0");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TestSupport.await(() -> !"0".equals(SPUtils.getInstance().getString("coupons_time")));
        assertEquals(View.VISIBLE, dot(main));
        tap(main, 1);
        // Opening the coupons tab hides the dot.
        assertEquals(View.INVISIBLE, dot(main));

        // With this stored value, the refresh on resume still writes a new value, but the dot
        // stays hidden.
        SPUtils.getInstance().put("coupons_time", "99999999999999");
        controller.pause().resume();
        TestSupport.await(() -> !"99999999999999".equals(SPUtils.getInstance().getString("coupons_time")));
        assertEquals(View.INVISIBLE, dot(main));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only shows the exit toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2100 ms passes the two-second window, so the next press again counts as a first press
        // and the activity stays open.
        Thread.sleep(2100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        // This press follows the previous one at once, so the activity finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    private static void copyOutside(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    @Test
    public void textCopiedElsewhereIsOfferedOnceAsASearch() {
        // The surrounding spaces are trimmed both in the dialog and in what is stored.
        copyOutside("  冰丝防晒衣 ");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TestSupport.await(() -> true);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SmartSearchCouponsDialog");
        assertNotNull(dialog);
        assertEquals("冰丝防晒衣", ((TextView) dialog.getDialog().findViewById(R.id.tv_search_content)).getText().toString());
        // The offered text is stored, so it is not offered again while the clipboard still holds
        // it.
        assertEquals("冰丝防晒衣", SPUtils.getInstance().getString("copy_content"));
        dialog.getDialog().findViewById(R.id.tv_search_confirm).performClick();
        TestSupport.await(() -> true);
        Intent search = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SearchDetailActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("冰丝防晒衣", search.getStringExtra("searchKey"));

        // Resuming with the same clipboard text brings no dialog.
        controller.pause().resume();
        TestSupport.await(() -> true);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SmartSearchCouponsDialog"));
    }

    @Test
    public void blankTextAndTheAppsOwnCopyAreNotOffered() {
        // Text made only of spaces is not offered.
        copyOutside("   ");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TestSupport.await(() -> true);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SmartSearchCouponsDialog"));

        // What the app's copy buttons do (GoodsDetailActivity, GoodCouponsDetailFragment).
        SPUtils.getInstance().put("copy_content", "天猫 纯棉短袖T恤");
        ClipboardUtils.copyText("天猫 纯棉短袖T恤");
        controller.pause().resume();
        TestSupport.await(() -> true);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SmartSearchCouponsDialog"));

        // New outside text differs from copy_content, so it is offered and replaces the stored
        // text.
        copyOutside("蓝牙耳机");
        controller.pause().resume();
        TestSupport.await(() -> true);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("SmartSearchCouponsDialog"));
        assertNotEquals("天猫 纯棉短袖T恤", SPUtils.getInstance().getString("copy_content"));
    }
}
