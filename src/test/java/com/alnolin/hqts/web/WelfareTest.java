/*
 * Hosts WelfareFragment in MainActivity through switchFragment and checks its H5 page against the
 * stub server. The checks are that weal_1 loads and that the bridge answers by login state and
 * current host. They also cover sharing through the fragment's own share sheet, a toast when the
 * poster cannot be downloaded, and the loading layout's error-and-retry path. open() waits for the
 * fragment's view and then returns its WebView. @Before clears stored user info so each test
 * starts logged out.
 */
package com.alnolin.hqts.web;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.R;
import com.alnolin.hqts.TestSupport;
import com.alnolin.hqts.ui.main.MainActivity;
import com.alnolin.hqts.ui.welfare.WelfareFragment;
import com.blankj.utilcode.util.SPUtils;
import com.weavey.loading.lib.LoadingLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The welfare H5 page, shown in the main screen's fragment container as a tab would be. */
@RunWith(RobolectricTestRunner.class)
public class WelfareTest {

    @Before
    public void loggedOut() {
        SPUtils.getInstance("sp_user_info").clear();
    }

    @Test
    public void welfarePageLoadsAndRunsItsBridge() throws Exception {
        TestSupport.server();
        Bridge.installWeChat();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WelfareFragment welfare = new WelfareFragment();
        main.switchFragment(welfare);
        // The fragment's view exists only after its transaction has run, so the test waits for it
        // before searching.
        TestSupport.await(() -> welfare.getView() != null);
        WebView web = Bridge.webView(welfare.getView());
        // The fragment loads weal_1 under EricApp.getBaseUrl().
        assertEquals(EricApp.getBaseUrl() + "weal_1", Shadows.shadowOf(web).getLastLoadedUrl());

        // Logged out, the page gets an empty string and a login toast.
        assertEquals("", Bridge.call(web, "JSClass", "getUserInfo"));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // A bare page name opens a new screen whose "url" extra is weal_2 resolved against the
        // base URL, and main starts it.
        Bridge.call(web, "goToPage", "goToPage", "weal_2");
        Intent page = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(EricApp.getBaseUrl() + "weal_2", page.getStringExtra("url"));

        Bridge.call(web, "JSClass", "shareJDUrl", EricApp.getBaseUrl() + "weal_1", "福利", "领券更省", "");
        // The fragment shows the share sheet through its child fragment manager, not the
        // activity's.
        DialogFragment dialog = (DialogFragment) welfare.getChildFragmentManager().findFragmentByTag("BottomShareDialog");
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.tv_share_wechat).performClick();
        TestSupport.await(() -> true);
        assertEquals("com.tencent.mm", Shadows.shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    private static WebView open(MainActivity main, WelfareFragment welfare) {
        main.switchFragment(welfare);
        TestSupport.await(() -> welfare.getView() != null);
        return Bridge.webView(welfare.getView());
    }

    @Test
    public void pageOfAnotherSiteGetsNoUserInfo() {
        TestSupport.server();
        TestSupport.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = open(main, new WelfareFragment());
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        // Once a page on another host starts, both user info and goToPage are refused. Restarting
        // weal_1 turns them back on.
        client.onPageStarted(web, "http://other.example/weal", null);
        assertEquals("", Bridge.call(web, "JSClass", "getUserInfo"));
        Bridge.call(web, "goToPage", "goToPage", "weal_2");
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        client.onPageStarted(web, EricApp.getBaseUrl() + "weal_1", null);
        assertTrue(((String) Bridge.call(web, "JSClass", "getUserInfo")).contains("userToken"));
    }

    @Test
    public void imageThatCannotBeDownloadedIsTold() throws Exception {
        TestSupport.server();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = open(main, new WelfareFragment());
        // Nothing listens on TestSupport.closedPort(), so the download fails with the error toast
        // and the latest dialog is left hidden.
        Bridge.call(web, "JSClass", "shareImage", "http://127.0.0.1:" + TestSupport.closedPort() + "/files/poster1.png", "1");
        TestSupport.await(() -> "分享图片有误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loadErrorOffersReload() {
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WelfareFragment welfare = new WelfareFragment();
        main.switchFragment(welfare);
        TestSupport.await(() -> welfare.getView() != null);
        WebView web = Bridge.webView(welfare.getView());
        LoadingLayout loading = welfare.getView().findViewById(R.id.loading_layout);
        // A load error moves the loading layout to status 3. Tapping its "点我重试" view returns it to
        // 0 and reloads the WebView once.
        Shadows.shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", EricApp.getBaseUrl() + "weal_1");
        TestSupport.await(() -> true);
        assertEquals(3, loading.getStatus());
        java.util.ArrayList<android.view.View> retry = new java.util.ArrayList<>();
        loading.findViewsWithText(retry, "点我重试", android.view.View.FIND_VIEWS_WITH_TEXT);
        retry.get(0).performClick();
        assertEquals(0, loading.getStatus());
        assertEquals(1, Shadows.shadowOf(web).getReloadInvocations());
        // An empty image URL is still rejected after the reload.
        Bridge.call(web, "JSClass", "shareImage", "", "1");
        assertEquals("分享图片有误，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
