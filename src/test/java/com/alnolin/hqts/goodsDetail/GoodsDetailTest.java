/*
 * Tests of the goods detail screens, both GoodsDetailActivity and GoodsDetailActivityold, and of
 * the shop goods list and its rows' earnings label, against the stub server. The open helper
 * builds each screen from the same three extras the goods lists send; shows searches every text on
 * screen for a substring, and dialog finds a shown DialogFragment by its tag. setUp resets the
 * preferences to a logged-out grade-1 user with fixed rates, and tests log in or raise the grade
 * as they need. The native graphics mode lets poster bitmaps be drawn and written as real PNG
 * files, and the tall screen qualifier gives room for the screens' sections to be laid out.
 */
package com.alnolin.hqts.goodsDetail;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.R;
import com.alnolin.hqts.TestSupport;
import com.alnolin.hqts.model.GoodsCollectionModel;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.ui.goodsDetail.GoodsDetailActivity;
import com.alnolin.hqts.ui.goodsDetail.GoodsDetailActivityold;
import com.alnolin.hqts.ui.goodsDetail.MallGoodListActivity;
import com.alnolin.hqts.ui.invite.InviteFriendActivity;
import com.alnolin.hqts.ui.localwebView.LocalWebViewActivity;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.alnolin.hqts.ui.search.SearchGoodsAdapter;
import com.alnolin.hqts.utils.StorageUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.alnolin.hqts.TestSupport.await;
import static com.alnolin.hqts.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The goods detail screen, its shop list and the goods rows' earnings label. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2400dp")
public class GoodsDetailTest {

    /**
     * The stub server's base URL, from which the expected buy and welfare links are built.
     */
    private String base;

    @Before
    public void setUp() {
        base = TestSupport.server().baseUrl();
        // SPUtils keeps its preferences across tests: start logged out
        SPUtils.getInstance().clear();
        SPUtils sp = SPUtils.getInstance("sp_user_info");
        sp.clear();
        // Grade 1 with these three rates gives the earnings figures checked in
        // detailShowsSectionsFromBackendWithEarnings.
        sp.put("user_grade", 1);
        sp.put("user_normal_rate", "0.3");
        sp.put("user_vip_rate", "0.1");
        sp.put("user_vip_super_rate", "0.3");
    }

    /** Opens the detail screen as the goods lists do. */
    private static <T extends Activity> T open(Class<T> type, String id, int platform, int merchants) {
        // goods_id, goods_platform and goods_ismerchants are the keys the screens read on start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("goods_id", id);
        intent.putExtra("goods_platform", platform);
        intent.putExtra("goods_ismerchants", merchants);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean shows(Activity a, String text) {
        // A substring match over every text, whereas texts(a).contains needs one whole text to
        // match exactly.
        for (String s : texts(a)) {
            if (s.contains(text)) return true;
        }
        return false;
    }

    private static Intent next(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    private static DialogFragment dialog(FragmentActivity a, String tag) {
        // Returns null while no dialog with that tag has been added.
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void detailShowsSectionsFromBackendWithEarnings() {
        TestSupport.login();
        // Platform 1 with merchants 0; this good has reviews and a shop section.
        GoodsDetailActivity a = open(GoodsDetailActivity.class, "700001", 1, 0);
        // review (from the review host setting), shop, description and earnings from grade 1 + rates
        await(() -> shows(a, "买家小王") && shows(a, "优选拼多多旗舰店") && shows(a, "冰糖心"));
        assertTrue(shows(a, "拼多多 新疆阿克苏苹果 5斤装"));
        assertTrue(shows(a, "¥24.9"));
        assertTrue(texts(a).contains("预计赚¥0.96"));   // 2.4 x (0.3 + 0.1)
        assertTrue(texts(a).contains("升级赚¥1.44"));   // 2.4 x (0.3 + 0.3)
        assertTrue(texts(a).contains("苹果很甜，包装完好，会回购。"));
        // Another good shows its own reviews.
        GoodsDetailActivity other = open(GoodsDetailActivity.class, "700002", 1, 0);
        await(() -> shows(other, "宝妈小李"));
        assertFalse(shows(other, "买家小王"));
    }

    @Test
    public void failedReviewRemovesSectionAndTaobaoHasNone() {
        String host = System.getProperty("hqts.review.host");
        // Pointing the review host at a closed port makes only the review request fail; the
        // finally block puts the host back even if the wait times out.
        System.setProperty("hqts.review.host", "http://127.0.0.1:1");
        try {
            GoodsDetailActivity a = open(GoodsDetailActivity.class, "700001", 1, 0);
            // A failed review removes the section's title view from the layout, so the lookup
            // returns null and the section is not merely hidden.
            await(() -> a.findViewById(R.id.rl_evaluate_title) == null && shows(a, "优选拼多多旗舰店"));
        } finally {
            System.setProperty("hqts.review.host", host);
        }
        // Platform 2 goods have neither a review section nor a shop name.
        GoodsDetailActivity tb = open(GoodsDetailActivity.class, "600001", 2, 1);
        await(() -> shows(tb, "纯棉短袖T恤"));
        assertNull(tb.findViewById(R.id.rl_evaluate_title));
        assertNull(tb.findViewById(R.id.tv_mall_name));
        // no extras: the error toast, nothing loaded
        Robolectric.buildActivity(GoodsDetailActivity.class).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.good_info_error), toast());
    }

    @Test
    public void buyRoutesByPlatform() {
        TestSupport.login();
        // Taobao: the Baichuan stand-in opens the long link
        GoodsDetailActivity tb = open(GoodsDetailActivity.class, "600001", 2, 1);
        await(() -> shows(tb, "纯棉短袖T恤"));
        tb.findViewById(R.id.ll_goods_buy).performClick();
        await(() -> Shadows.shadowOf(tb).peekNextStartedActivity() != null);
        Intent taobao = next(tb);
        assertEquals(Intent.ACTION_VIEW, taobao.getAction());
        // The opened link carries the logged-in user's parameter.
        assertEquals(base + "goods/600001?a=10001", taobao.getDataString());

        // Pinduoduo without its app: the web screen; with it: the deep link
        GoodsDetailActivity pdd = open(GoodsDetailActivity.class, "700001", 1, 0);
        await(() -> shows(pdd, "阿克苏苹果"));
        // The coupon image starts the same purchase as the buy button.
        pdd.findViewById(R.id.iv_get_coupons).performClick();
        await(() -> Shadows.shadowOf(pdd).peekNextStartedActivity() != null);
        Intent web = next(pdd);
        assertEquals(LocalWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://mobile.yangkeduo.com/goods.html?goods_id=700001&a=10001", web.getStringExtra("url"));

        // Installing a package with this name makes the screen see the app as present, so the same
        // purchase now opens a deep link instead of the web screen.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.xunmeng.pinduoduo";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        pdd.findViewById(R.id.ll_goods_buy).performClick();
        await(() -> Shadows.shadowOf(pdd).peekNextStartedActivity() != null);
        String deepLink = next(pdd).getDataString();
        assertEquals("pinduoduo://com.xunmeng.pinduoduo/goods.html?goods_id=700001&a=10001", deepLink);

        // code 99 from the link request opens the Taobao authorisation page
        tb.onCodeMessageResult(5, 99, "");
        Intent auth = next(tb);
        assertEquals("淘宝授权", auth.getStringExtra("title"));
        assertEquals("http://h5.goods-app.example/web/tbauthreq", auth.getStringExtra("url"));
    }

    @Test
    public void gradeTwoSeesTipOnceThenBuys() {
        TestSupport.login();
        SPUtils.getInstance("sp_user_info").put("user_grade", 2);
        GoodsDetailActivity a = open(GoodsDetailActivity.class, "600002", 2, 0);
        // A grade-2 user sees the unlock-reward label on this good.
        await(() -> shows(a, "冰丝防晒衣") && texts(a).contains("解锁奖励"));
        a.findViewById(R.id.ll_goods_buy).performClick();
        TestSupport.await(() -> dialog(a, "NewManTipDialog") != null);
        // The first tap shows the tip and stores the flag that makes the next tap buy directly.
        assertTrue(SPUtils.getInstance("sp_user_info").getBoolean("first_tip_invite"));
        // The first tap starts no screen.
        assertNull(next(a));
        // the second tap buys
        a.findViewById(R.id.ll_goods_buy).performClick();
        await(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(base + "goods/600002?a=10001", next(a).getDataString());
    }

    @Test
    public void sharePosterThroughEachChannel() throws Exception {
        GoodsDetailActivity a = open(GoodsDetailActivity.class, "700001", 1, 0);
        await(() -> shows(a, "阿克苏苹果"));
        // login first
        a.findViewById(R.id.ll_goods_share).performClick();
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

        TestSupport.login();
        // The permission lets the poster be written to storage.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.ll_goods_share).performClick();
        await(() -> dialog(a, "GoodShareDialog") != null);
        File poster = new File(StorageUtils.getPosterDir(a, "10001") + "g700001.png");
        // A PNG starts with an 8-byte signature, then the IHDR chunk's 4-byte length and 4-byte
        // type, so its width is at byte 16 and its height at byte 20; getInt reads big-endian, as
        // PNG stores them.
        java.nio.ByteBuffer png = java.nio.ByteBuffer.wrap(Files.readAllBytes(poster.toPath()));
        assertEquals(750, png.getInt(16));    // PNG IHDR width
        assertEquals(1200, png.getInt(20));   // and height

        // 微信好友: the poster goes to WeChat's share screen
        View sheet = dialog(a, "GoodShareDialog").getView();
        sheet.findViewById(R.id.tv_share_friend).performClick();
        TestSupport.await(() -> true);
        Intent friend = next(a);
        assertEquals("com.tencent.mm", friend.getComponent().getPackageName());
        assertEquals(Intent.ACTION_SEND, friend.getAction());
        // The file is shared through a content URI and not a file path.
        assertEquals("content", ((android.net.Uri) friend.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // the cached poster is reused: a marker written into it survives the next share
        Files.write(poster.toPath(), "cached".getBytes(StandardCharsets.UTF_8));
        a.findViewById(R.id.ll_goods_share).performClick();
        await(() -> dialog(a, "GoodShareDialog") != null && dialog(a, "GoodShareDialog").getView() != null);
        assertEquals("cached", new String(Files.readAllBytes(poster.toPath()), StandardCharsets.UTF_8));

        // 保存: the poster is copied into the album
        dialog(a, "GoodShareDialog").getView().findViewById(R.id.tv_share_save).performClick();
        TestSupport.await(() -> true);
        assertEquals(a.getString(R.string.pic_save_success), toast());
        // The album copy holds the marker too, so saving copies the cached poster and does not
        // draw a new one.
        File album = new File(StorageUtils.getPictureDirectory(a), "10001g700001.png");
        assertEquals("cached", new String(Files.readAllBytes(album.toPath()), StandardCharsets.UTF_8));

        // 朋友圈 takes exactly one image: the poster alone goes to WeChat, no tip
        a.findViewById(R.id.ll_goods_share).performClick();
        await(() -> dialog(a, "GoodShareDialog") != null && dialog(a, "GoodShareDialog").getView() != null);
        // The reset makes a null toast below mean that sharing the poster alone gave no tip.
        ShadowToast.reset();
        dialog(a, "GoodShareDialog").getView().findViewById(R.id.tv_share_circle).performClick();
        TestSupport.await(() -> true);
        assertNull(toast());
        // poster plus a detail image gives the tip
        a.findViewById(R.id.ll_goods_share).performClick();
        await(() -> dialog(a, "GoodShareDialog") != null && dialog(a, "GoodShareDialog").getView() != null);
        View sheet2 = dialog(a, "GoodShareDialog").getView();
        GridView pics = sheet2.findViewById(R.id.gv_share_pics);
        assertTrue(pics.getAdapter().getCount() >= 2);
        // Measuring and laying out the sheet makes the grid create its child views, so a cell can
        // be clicked.
        sheet2.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        sheet2.layout(0, 0, 720, sheet2.getMeasuredHeight());
        // Ticking the second cell adds a detail image beside the poster, which the single-image
        // channel refuses with its tip.
        pics.getChildAt(1).findViewById(R.id.iv_goods_pic_choice).performClick();
        sheet2.findViewById(R.id.tv_share_circle).performClick();
        await(() -> a.getString(R.string.good_detail_wechat_circle_tip).equals(toast()));
    }

    @Test
    public void favouriteToggleReturnsResultAndReachesServer() {
        TestSupport.login();
        GoodsDetailActivity a = open(GoodsDetailActivity.class, "600003", 2, 1);
        // the status on open comes back as the screen's result
        await(() -> shows(a, "坚果礼盒") && Shadows.shadowOf(a).getResultIntent() != null);
        assertTrue(texts(a).contains("收藏"));
        a.findViewById(R.id.ll_add_collect).performClick();
        await(() -> dialog(a, "NormalTipDialog") != null);
        assertTrue(texts(a).contains("已收藏"));
        assertTrue(Shadows.shadowOf(a).getResultIntent().getBooleanExtra("Favorite", false));
        // The server is asked directly, so the add must have reached it and not only the label.
        assertTrue(collected("600003"));

        // status on open
        GoodsDetailActivity again = open(GoodsDetailActivity.class, "600003", 2, 1);
        await(() -> shows(again, "坚果礼盒") && texts(again).contains("已收藏"));
        again.findViewById(R.id.ll_add_collect).performClick();
        // The label flips at once, while the removal on the server is awaited.
        assertTrue(texts(again).contains("收藏"));
        assertFalse(Shadows.shadowOf(again).getResultIntent().getBooleanExtra("Favorite", true));
        await(() -> !collected("600003"));
    }

    /**
     * Asks the server for the favourite status with the stored user id under a and the token under
     * t; platforms is fixed at 2, so this fits only platform-2 goods.
     */
    private static boolean collected(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("a", SPUtils.getInstance("sp_user_info").getString("user_id"));
        map.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
        map.put("goodsId", id);
        map.put("platforms", "2");
        GoodsCollectionModel status = EricApp.getApiService().getCollectionStatus(map).blockingFirst().getData();
        return status.isIsCollection();
    }

    @Test
    public void longPressCopiesTitle() {
        GoodsDetailActivity a = open(GoodsDetailActivity.class, "600004", 2, 0);
        await(() -> shows(a, "手工牛轧糖"));
        String title = "淘宝 手工牛轧糖 500g";
        a.findViewById(R.id.tv_good_title).performLongClick();
        // A long press copies the title both to the stored copy text and to the system clipboard.
        assertEquals(title, SPUtils.getInstance().getString("copy_content"));
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(title, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.copy_success), toast());
    }

    @Test
    public void shopListPagesAndReviewsOpenInWebScreen() {
        GoodsDetailActivity a = open(GoodsDetailActivity.class, "700001", 1, 0);
        await(() -> shows(a, "买家小王") && shows(a, "优选拼多多旗舰店"));
        a.findViewById(R.id.rl_evaluate_title).performClick();
        Intent reviews = next(a);
        assertEquals(LocalWebViewActivity.class.getName(), reviews.getComponent().getClassName());
        assertEquals("https://mobile.yangkeduo.com/goods_comments.html?goods_id=700001", reviews.getStringExtra("url"));

        a.findViewById(R.id.ll_mall_more_goods).performClick();
        Intent shop = next(a);
        // The shop list receives the mall id shown on the detail screen.
        assertEquals(9001, shop.getIntExtra("mallId", 0));
        MallGoodListActivity list = Robolectric.buildActivity(MallGoodListActivity.class, shop).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycle_goods_more);
        await(() -> shows(list, "商品数量：3") && shows(list, "阿克苏苹果") && shows(list, "手机支架"));
        // past the last page the list is null and paging ends: header, 3 goods, footer
        list.onLoadMoreRequested();
        await(() -> !((BaseQuickAdapter<?, ?>) rows.getAdapter()).isLoadMoreEnable());
        assertEquals(5, rows.getAdapter().getItemCount());
        // A tap on a goods row opens its detail with the platform taken from the row.
        list.findViewById(R.id.item_cliable).performClick();
        Intent detail = next(list);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("goods_platform", 0));

        // A row's favourite asks to log in first, then is added and removed on the server.
        GoodsModel first = ((SearchGoodsAdapter) rows.getAdapter()).getItem(0);
        list.findViewById(R.id.iv_favorite_icon).performClick();
        assertEquals(LoginActivity.class.getName(), next(list).getComponent().getClassName());
        TestSupport.login();
        list.findViewById(R.id.iv_favorite_icon).performClick();
        // The row's model is updated once the server answers, so the test waits on it and not on
        // the view.
        await(first::isFavorite);
        list.findViewById(R.id.iv_favorite_icon).performClick();
        await(() -> !first.isFavorite());
    }

    @Test
    public void earningsLabelOnGoodsRows() {
        // The shop list is opened on its own, logged out, to check the label's login gate.
        Intent shop = new Intent(RuntimeEnvironment.getApplication(), MallGoodListActivity.class).putExtra("mallId", 9001);
        MallGoodListActivity list = Robolectric.buildActivity(MallGoodListActivity.class, shop).setup().get();
        await(() -> list.findViewById(R.id.tv_eran_money_right) != null);
        list.findViewById(R.id.tv_eran_money_right).performClick();
        assertEquals(LoginActivity.class.getName(), next(list).getComponent().getClassName());

        TestSupport.login();
        list.findViewById(R.id.tv_eran_money_right).performClick();
        // A logged-in grade-1 user is sent to the welfare web page.
        Intent weal = next(list);
        assertEquals("福利社", weal.getStringExtra("title"));
        assertEquals(base + "weal_1", weal.getStringExtra("url"));

        SPUtils.getInstance("sp_user_info").put("user_grade", 2);
        // A new list is built after the grade change, and its label then leads to the invite
        // screen.
        MallGoodListActivity list2 = Robolectric.buildActivity(MallGoodListActivity.class, shop).setup().get();
        await(() -> list2.findViewById(R.id.tv_eran_money_right) != null);
        list2.findViewById(R.id.tv_eran_money_right).performClick();
        assertEquals(InviteFriendActivity.class.getName(), next(list2).getComponent().getClassName());
    }

    @Test
    public void oldDetailOpensAndBuys() {
        TestSupport.login();
        GoodsDetailActivityold a = open(GoodsDetailActivityold.class, "600005", 2, 1);
        // The old screen follows the same flow: its result is set on open, then buying, adding to
        // favourites and sharing are checked in turn.
        await(() -> shows(a, "蓝牙耳机") && Shadows.shadowOf(a).getResultIntent() != null);
        a.findViewById(R.id.ll_goods_buy).performClick();
        await(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        Intent buy = next(a);
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals(base + "goods/600005?a=10001", buy.getDataString());
        a.findViewById(R.id.ll_add_collect).performClick();
        await(() -> dialog(a, "NormalTipDialog") != null);
        assertTrue(Shadows.shadowOf(a).getResultIntent().getBooleanExtra("Favorite", false));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.ll_goods_share).performClick();
        await(() -> dialog(a, "GoodShareDialog") != null);
        // Sharing on the old screen writes its poster into the same per-user folder.
        assertTrue(new File(StorageUtils.getPosterDir(a, "10001") + "g600005.png").isFile());
    }

    @Test
    public void listGoodsWithoutImagesOpenAndAFailedPosterSaysSo() {
        TestSupport.login();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A result handler that throws ends up here; on a device it ends the app.
        List<Throwable> crashes = new ArrayList<>();
        // Errors that Rx cannot deliver anywhere go to this list instead of the default handler,
        // which on a device ends the app; null in finally restores the default.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            for (Class<? extends FragmentActivity> type : Arrays.asList(GoodsDetailActivity.class, GoodsDetailActivityold.class)) {
                // Platform 3 goods come with the list's model: here one without detail images, whose
                // main image cannot be loaded; the backend has no detail images for it either.
                GoodsModel goods = new GoodsModel();
                goods.setCommodityId("600004");
                goods.setCommodityTitle("淘宝 手工牛轧糖 500g");
                goods.setMasterGraph("http://127.0.0.1:1/files/g600004.png");
                // The goods_detail_info extra hands the list's model to the screen, as platform 3
                // goods arrive.
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                        .putExtra("goods_id", "600004").putExtra("goods_platform", 3).putExtra("goods_ismerchants", 0)
                        .putExtra("goods_detail_info", goods);
                FragmentActivity a = Robolectric.buildActivity(type, intent).setup().get();
                // The screen still opens and shows the description from the backend, although the
                // model has no detail images.
                await(() -> shows(a, "手工熬制，奶香浓郁。"));

                a.findViewById(R.id.ll_goods_share).performClick();
                // The main image cannot be loaded, so the poster fails and the screen says so.
                await(() -> a.getString(R.string.my_collection_make_pic_error).equals(toast()));
                assertFalse(TestSupport.loading());
                assertNull(dialog(a, "GoodShareDialog"));
                // The reset keeps this toast from satisfying the next screen's wait.
                ShadowToast.reset();
            }
            // Neither screen may have thrown from a result handler during the loop.
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }
}
