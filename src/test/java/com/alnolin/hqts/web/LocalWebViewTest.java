/*
 * Exercises H5 pages in LocalWebViewActivity against the stub server. open() starts the activity
 * with "url" and "title" extras, and Bridge.call invokes the page's JS objects. next() consumes
 * the next started intent, and share() taps one entry of the bottom share sheet. The tests cover
 * what the bridge gives the app's own pages versus other sites, login gating, bad arguments and a
 * missing WeChat. They also cover link handling, back navigation, and clearing the shared image
 * when the screen is destroyed. @Before clears stored user info, so every test starts logged out.
 */
package com.alnolin.hqts.web;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.R;
import com.alnolin.hqts.TestSupport;
import com.alnolin.hqts.model.LoginModel;
import com.alnolin.hqts.ui.goodsDetail.GoodsDetailActivity;
import com.alnolin.hqts.ui.localwebView.LocalWebViewActivity;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.alnolin.hqts.utils.StorageUtils;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** In-app H5 pages in LocalWebViewActivity and their JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class LocalWebViewTest {

    @Before
    public void loggedOut() {
        SPUtils.getInstance("sp_user_info").clear();
    }

    private ActivityController<LocalWebViewActivity> open(String path, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalWebViewActivity.class);
        // Pages are opened under EricApp.getBaseUrl(), which is the host the bridge treats as the
        // app's own.
        intent.putExtra("url", EricApp.getBaseUrl() + path);
        intent.putExtra("title", title);
        return Robolectric.buildActivity(LocalWebViewActivity.class, intent).setup();
    }

    private static Intent next(LocalWebViewActivity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private static void share(LocalWebViewActivity activity, int id) {
        // The sheet is looked up by its "BottomShareDialog" tag in the activity's fragment
        // manager, and the given id picks the share target.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomShareDialog");
        assertNotNull("share sheet shown", dialog);
        dialog.getDialog().findViewById(id).performClick();
        TestSupport.await(() -> true);
    }

    @Test
    public void pageRunsTheAppThroughItsBridge() throws Exception {
        TestSupport.server();
        LoginModel user = TestSupport.login();
        // This invite code is expected later in the path openMiniProgram hands to WeChat.
        SPUtils.getInstance("sp_user_info").put("user_invite_code", "HQ8888");
        Bridge.installWeChat();
        LocalWebViewActivity activity = open("my_team", "我的团队").get();
        WebView web = Bridge.webView(activity);
        assertEquals(EricApp.getBaseUrl() + "my_team", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals("我的团队", ((TextView) activity.findViewById(R.id.tv_layout_title)).getText().toString());

        String info = (String) Bridge.call(web, "JSClass", "getUserInfo");
        // The returned JSON must carry the logged-in user's id and access token.
        assertTrue(info, info.contains("\"userId\":\"" + user.getId() + "\"") && info.contains("\"userToken\":\"" + user.getAccessToken() + "\""));

        // goToPage is registered as its own JS object, apart from JSClass.
        Bridge.call(web, "goToPage", "goToPage", "limit");
        assertEquals("com.alnolin.hqts.ui.limitShopping.LimitSHoppingActivity", next(activity).getComponent().getClassName());

        // The platform and merchant arguments come in as strings and end up as int extras: "2"
        // becomes 2 and "1" becomes 1.
        Bridge.call(web, "JSClass", "openGoodsDetail", "600001", "2", "1");
        Intent detail = next(activity);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("600001", detail.getExtras().getString("goods_id"));
        assertEquals(2, detail.getExtras().getInt("goods_platform"));
        assertEquals(1, detail.getExtras().getInt("goods_ismerchants"));

        // A share link opens the share sheet, and tapping the circle entry starts an intent into
        // the WeChat package.
        Bridge.call(web, "JSClass", "shareJDUrl", EricApp.getBaseUrl() + "weal_1", "福利", "领券更省", "");
        share(activity, R.id.tv_share_circle);
        Intent wechat = next(activity);
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // The mini program path reaches the fake provider with "sharetype=share" and the stored
        // invite code appended as a query.
        Bridge.call(web, "JSClass", "openMiniProgram", "pages/index/index");
        assertNotNull(Bridge.lastWeChatQuery);
        assertTrue(String.join(",", Bridge.lastWeChatQuery), String.join(",", Bridge.lastWeChatQuery).contains("pages/index/index?sharetype=share&invitationCode=HQ8888"));
    }
    @Test
    public void loggedOutPageGetsLoginFirst() {
        TestSupport.server();
        LocalWebViewActivity activity = open("guide", "").get();
        WebView web = Bridge.webView(activity);
        // Logged out, getUserInfo returns an empty string and shows a toast instead of user data.
        assertEquals("", Bridge.call(web, "getUserInfo", "getUserInfo"));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Bridge.call(web, "JSClass", "loginApp");
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());

        // Once logged in, loginApp only shows a toast and starts nothing, so next() is null.
        TestSupport.login();
        Bridge.call(web, "JSClass", "loginApp");
        assertEquals("账户已登录", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(activity));
    }

    @Test
    public void otherSitesGetNoUserInfoNorBridge() {
        TestSupport.server();
        TestSupport.login();
        // A goods page of another site, opened as the goods detail opens PDD pages without the app.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalWebViewActivity.class);
        // A page on another host gets an empty getUserInfo, and its navigation calls start
        // nothing.
        intent.putExtra("url", "https://mobile.yangkeduo.com/goods_comments.html?goods_id=600001");
        LocalWebViewActivity activity = Robolectric.buildActivity(LocalWebViewActivity.class, intent).setup().get();
        WebView web = Bridge.webView(activity);
        assertEquals("", Bridge.call(web, "getUserInfo", "getUserInfo"));
        Bridge.call(web, "JSClass", "goToPage", "limit");
        Bridge.call(web, "JSClass", "openGoodsDetail", "600001", "2", "1");
        assertEquals(null, next(activity));

        // The app's own page, then a link away from it and back.
        LocalWebViewActivity own = open("my_team", "我的团队").get();
        WebView ownWeb = Bridge.webView(own);
        WebViewClient client = Shadows.shadowOf(ownWeb).getWebViewClient();
        // The bridge follows the page currently started, not the one first loaded. Leaving the
        // app's host cuts the user data off, and returning to the base URL restores it.
        client.onPageStarted(ownWeb, "http://other.example/page", null);
        assertEquals("", Bridge.call(ownWeb, "JSClass", "getUserInfo"));
        client.onPageStarted(ownWeb, EricApp.getBaseUrl() + "my_team", null);
        assertTrue(((String) Bridge.call(ownWeb, "JSClass", "getUserInfo")).contains("userToken"));
    }

    @Test
    public void badArgumentsAndNoWeChatAreTold() {
        TestSupport.server();
        LocalWebViewActivity activity = open("guide", "").get();
        WebView web = Bridge.webView(activity);
        // A malformed goods link ends in the error toast rather than an exception escaping the
        // bridge.
        Bridge.call(web, "JSClass", "goToPage", "goods:600001");
        assertEquals("参数错误，无法跳转", ShadowToast.getTextOfLatestToast());
        Bridge.call(web, "JSClass", "shareImage", "", "1");
        assertEquals("分享图片有误，请稍后再试", ShadowToast.getTextOfLatestToast());
        // WeChat is not installed in this test, so sharing fails with a toast and starts no
        // intent.
        Bridge.call(web, "JSClass", "shareJDUrl", EricApp.getBaseUrl() + "weal_1", "福利", "领券更省", "");
        share(activity, R.id.tv_share_wechat);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(activity));
    }

    @Test
    public void nonHttpLinksStayAndBackWalksHistory() {
        TestSupport.server();
        ActivityController<LocalWebViewActivity> controller = open("guide", "");
        LocalWebViewActivity activity = controller.get();
        WebView web = Bridge.webView(activity);
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        // Non-http schemes return true and are kept out of the WebView, while the app's own http
        // pages load inside it.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/business"));
        assertTrue(client.shouldOverrideUrlLoading(web, "taobao://item.taobao.com/1"));
        assertFalse(client.shouldOverrideUrlLoading(web, EricApp.getBaseUrl() + "page2"));

        // With three history entries, the first back goes to page2 and the title-bar back goes to
        // guide. The last back finds no history left and finishes the screen.
        Shadows.shadowOf(web).pushEntryToHistory(EricApp.getBaseUrl() + "guide");
        Shadows.shadowOf(web).pushEntryToHistory(EricApp.getBaseUrl() + "page2");
        Shadows.shadowOf(web).pushEntryToHistory(EricApp.getBaseUrl() + "page3");
        activity.onBackPressed();
        assertEquals(1, Shadows.shadowOf(web).getGoBackInvocations());
        assertEquals(EricApp.getBaseUrl() + "page2", web.getUrl());
        activity.findViewById(R.id.iv_layout_left).performClick();
        assertEquals(2, Shadows.shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedImageIsDownloadedSentAndClearedOnLeaving() throws Exception {
        TestSupport.server();
        TestSupport.login();
        Bridge.installWeChat();
        // The storage permission is granted so the image download is allowed to write.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<LocalWebViewActivity> controller = open("guide", "");
        LocalWebViewActivity activity = controller.get();
        WebView web = Bridge.webView(activity);
        Bridge.call(web, "shareImage", "shareImage", EricApp.getBaseUrl() + "files/poster1.png", "1");
        TestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag("BottomShareDialog") != null);
        // Exactly one non-empty file must have been downloaded into the image cache dir.
        File dir = new File(StorageUtils.getImageCacheDir(activity));
        assertEquals(1, dir.listFiles().length);
        assertTrue(dir.listFiles()[0].length() > 0);

        share(activity, R.id.tv_share_wechat);
        Intent chat = next(activity);
        // The image is handed to WeChat's image share screen as an EXTRA_STREAM.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", chat.getComponent().getClassName());
        assertNotNull(chat.getParcelableExtra(Intent.EXTRA_STREAM));

        // Destroying the screen empties the image cache dir and destroys the WebView.
        controller.pause().stop().destroy();
        assertEquals(0, dir.listFiles().length);
        assertTrue(Shadows.shadowOf(web).wasDestroyCalled());
    }
}
