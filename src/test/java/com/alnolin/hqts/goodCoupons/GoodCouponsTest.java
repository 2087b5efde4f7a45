/*
 * Tests of the goods tab, a GoodCouponsFragment hosted in a bare AppCompatActivity with two
 * GoodCouponsDetailFragment pages that are told apart by their pageType argument. The helpers open
 * the tab and wait for a page's rows, force a layout so a row's views exist, tick cells of a row's
 * nine-grid, and read started intents, media-scanner broadcasts and the share dialog. State shared
 * across tests lives in SPUtils preferences, the stub server's share counts and the base-URL
 * system property, so setUp clears the preferences and tests that change the property restore it.
 * Most actions run asynchronously, so the tests wait on TestSupport.await conditions rather than
 * on fixed steps.
 */
package com.alnolin.hqts.goodCoupons;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.VideoView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.TestSupport;
import com.alnolin.hqts.event.RateRefreshEvent;
import com.alnolin.hqts.model.GoodsCouponsModel;
import com.alnolin.hqts.model.GoodsShareInfoModel;
import com.alnolin.hqts.ui.goodCoupons.GoodCouponsDetailFragment;
import com.alnolin.hqts.ui.goodCoupons.GoodCouponsFragment;
import com.alnolin.hqts.ui.goodCoupons.VideoPlayViewActivity;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.alnolin.hqts.utils.ClipboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.ninegrid.NineGridView;
import com.weavey.loading.lib.LoadingLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The 好货 tab (GoodCouponsFragment with its two GoodCouponsDetailFragment pages) against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class GoodCouponsTest {

    /**
     * Set by open and read by page, so page is only usable after open has run.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        TestSupport.server();
        // SPUtils keeps its preferences across tests: start logged out with nothing copied.
        SPUtils.getInstance("sp_user_info").clear();
        SPUtils.getInstance().remove("copy_content");
        // Granting the storage permission up front lets the save paths run without a permission
        // prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.resetFileProvider();
    }

    /** The tab as MainActivity shows it; returns the page of the given type once it has `rows` posts. */
    private GoodCouponsDetailFragment open(int pageType, int rows) {
        // commitNow adds the tab synchronously, so page() can find its child pages right after
        // this line.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GoodCouponsFragment()).commitNow();
        final GoodCouponsDetailFragment page = page(pageType);
        // A negative rows value skips the wait, for tests that expect the load to fail or that
        // wait for another count themselves.
        if (rows >= 0) {
            TestSupport.await(() -> page.getView() != null && adapter(page).getData().size() == rows);
        }
        return page;
    }

    private GoodCouponsDetailFragment page(int pageType) {
        TestSupport.await(() -> true);
        // The tab is the only fragment added to the host, so index 0 is always it.
        GoodCouponsFragment tab = (GoodCouponsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            // Pages are matched only by the pageType argument their tab gave them, not by their
            // position.
            if (f.getArguments().getInt("pageType") == pageType) {
                return (GoodCouponsDetailFragment) f;
            }
        }
        // Failing with the missing type makes a wrong pageType visible at once, instead of
        // surfacing later as a null pointer.
        throw new AssertionError("no page " + pageType);
    }

    private static BaseQuickAdapter adapter(GoodCouponsDetailFragment page) {
        // The list's adapter is a BaseQuickAdapter, whose getData is the list of posts the page
        // has loaded.
        return (BaseQuickAdapter) ((RecyclerView) page.getView().findViewById(R.id.recycle_coupons_child)).getAdapter();
    }

    private static GoodsCouponsModel post(GoodCouponsDetailFragment page, int position) {
        return (GoodsCouponsModel) adapter(page).getData().get(position);
    }

    private static View row(GoodCouponsDetailFragment page, int position) {
        RecyclerView list = page.getView().findViewById(R.id.recycle_coupons_child);
        // Scrolling first, then an exact 720 by 4000 measure and layout, makes the list bind the
        // requested row now, so findViewHolderForAdapterPosition returns a holder and not null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Ticks the given cells of the row's nine-grid. */
    private static void tick(View row, int... cells) {
        NineGridView grid = row.findViewById(R.id.nine_grid_view);
        // Each grid cell is a ViewGroup whose second child is the CheckBox. A click toggles it, so
        // ticking a cell twice unticks it.
        for (int cell : cells) {
            ((CheckBox) ((ViewGroup) grid.getChildAt(cell)).getChildAt(1)).performClick();
        }
    }

    private static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Fragment shareDialog(GoodCouponsDetailFragment page) {
        Fragment f = page.getFragmentManager().findFragmentByTag("NormalShareTipDialog");
        // A dialog that is still findable by tag but no longer added counts as closed, which lets
        // tests wait for dismissal.
        return f != null && f.isAdded() ? f : null;
    }

    /** The file was handed to the media scanner (so it shows in the album). */
    private static boolean scanned(File file) {
        // The first scan broadcast whose path matches decides the result, and a file of zero
        // length counts as not scanned.
        for (Intent intent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction()) && intent.getData().getPath().equals(file.getPath())) {
                return file.length() > 0;
            }
        }
        return false;
    }

    /**
     * Logs in as a grade-5 user with a short invite link but no rates, so earnings start at zero
     * until a test stores rates.
     */
    private static void userWithRates() {
        TestSupport.login();
        SPUtils.getInstance("sp_user_info").put("user_grade", 5);
        SPUtils.getInstance("sp_user_info").put("user_short_url", "http://s.example/inv");
    }

    @Test
    public void feedsShowImagesOrVideoCoverAndEarningsFromStoredRates() {
        userWithRates();
        // Page type 1 is the goods feed, which the stub server answers with two posts.
        GoodCouponsDetailFragment goods = open(1, 2);
        View images = row(goods, 0);
        assertEquals("夏季必备纯棉T恤，券后29.9！下单链接：【推广链接】", text(images, R.id.tv_goods_content));
        assertEquals(4, ((NineGridView) images.findViewById(R.id.nine_grid_view)).getChildCount()); // goods image + 3
        assertEquals(View.GONE, images.findViewById(R.id.rl_video_view).getVisibility());
        View video = row(goods, 1);
        assertEquals(View.VISIBLE, video.findViewById(R.id.rl_video_view).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.nine_grid_view).getVisibility());
        // With no rates stored yet, the earnings label reads zero.
        assertEquals("赚¥0", text(row(goods, 0), R.id.tv_eran_money_left));

        SPUtils.getInstance("sp_user_info").put("user_normal_rate", "0.6");
        SPUtils.getInstance("sp_user_info").put("user_vip_rate", "0.2");
        // The event makes the page read the newly stored rates; calling row() again binds the row
        // afresh so the new label shows.
        EventBus.getDefault().post(new RateRefreshEvent());
        assertEquals("赚¥2.8", text(row(goods, 0), R.id.tv_eran_money_left)); // commission 3.5 x (0.6 + 0.2)

        // The invite page loads on its own, so its single post is awaited separately.
        GoodCouponsDetailFragment invites = page(2);
        TestSupport.await(() -> adapter(invites).getData().size() == 1);
        assertEquals("邀请好友一起省钱赚钱，注册链接：【邀请链接】", text(row(invites, 0), R.id.tv_goods_content));
    }

    @Test
    public void noNetworkShowsItsStateAndReloadLoadsTheFeed() throws Exception {
        // The port is closed now; the server started on it later answers at the same base URL
        // without the property changing again.
        int port = TestSupport.closedPort();
        String base = System.getProperty("hqts.base.url");
        System.setProperty("hqts.base.url", "http://127.0.0.1:" + port + "/");
        // It stays null if the test fails before the server starts, so the finally block stops
        // only a server that exists.
        StubServer later = null;
        try {
            final GoodCouponsDetailFragment goods = open(1, -1);
            final LoadingLayout loading = goods.getView().findViewById(R.id.loading_layout);
            TestSupport.await(() -> loading.getStatus() == 3);
            // The refused connection reaches the page as the generic network message.
            assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());

            later = StubServer.start(port);
            List<View> retry = new ArrayList<>();
            // More than one view may carry the retry text; only the one whose parent is visible is
            // clicked, so the load is retried once.
            loading.findViewsWithText((ArrayList<View>) retry, "点我重试", View.FIND_VIEWS_WITH_TEXT);
            for (View v : retry) {
                if (((View) v.getParent()).getVisibility() == View.VISIBLE) {
                    v.performClick();
                }
            }
            TestSupport.await(() -> adapter(goods).getData().size() == 2);
            // After the retry has loaded two posts, the loading layout reports status 0.
            assertEquals(0, loading.getStatus());
        } finally {
            // Restoring the property and stopping the server leaves the next test the default
            // address and a free port.
            System.setProperty("hqts.base.url", base);
            if (later != null) {
                later.stop();
            }
        }
    }

    @Test
    public void savesTickedImagesWithThePosterOrTheVideoAndCopiesTheText() {
        userWithRates();
        final GoodCouponsDetailFragment goods = open(1, 2);
        tick(row(goods, 0), 0, 1); // the goods image (saved as a poster) and the first post image
        row(goods, 0).findViewById(R.id.ll_save_goods_pic).performClick();

        final File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "hqts");
        final File poster = new File(album, "10001g600001.png");
        final String image = TestSupport.server().baseUrl() + "files/p1a.png";
        // The hash can be negative, and replace drops every dash, the minus sign included: a hash
        // of -42 gives haoquan--42, then haoquan42.jpeg.
        final File saved = new File(album, ("haoquan-" + image.hashCode()).replace("-", "") + ".jpeg");
        // Saving, scanning and copying run asynchronously, so the test waits until both files are
        // scanned and the text has been copied.
        TestSupport.await(() -> scanned(poster) && scanned(saved) && !SPUtils.getInstance().getString("copy_content").isEmpty());
        String copied = SPUtils.getInstance().getString("copy_content");
        // The saved text has its placeholder replaced by the short link the server gave for this
        // user and post.
        assertEquals("夏季必备纯棉T恤，券后29.9！下单链接：" + TestSupport.server().baseUrl() + "s/600001?a=10001", copied);
        assertEquals(copied, ClipboardUtils.getText().toString());
        // The album holds exactly the poster and the one ticked post image, nothing else.
        assertEquals(2, album.list().length);

        row(goods, 1).findViewById(R.id.ll_save_goods_pic).performClick();
        // A video post saves its file under the public Movies folder, not the Pictures album.
        final File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "hqts/hqypvideo1.mp4");
        TestSupport.await(() -> "视频保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(scanned(video));
    }

    @Test
    public void sharesAPostThroughTheShareDialog() {
        userWithRates();
        // The count is read first and compared relative to it, because the server keeps counting
        // across tests.
        int reported = TestSupport.server().shareCount("10001");
        final GoodCouponsDetailFragment goods = open(1, 2);
        // Ticks cell 0, the goods image, and cell 2, the second post image, so two images are
        // shared.
        tick(row(goods, 0), 0, 2);
        row(goods, 0).findViewById(R.id.ll_share_goods).performClick();
        TestSupport.await(() -> shareDialog(goods) != null);
        assertEquals("转发129次", text(row(goods, 0), R.id.tv_share_count));
        // Opening the share dialog has already copied the post text with its short link.
        assertTrue(SPUtils.getInstance().getString("copy_content").endsWith("s/600001?a=10001"));

        shareDialog(goods).getView().findViewById(R.id.tv_share_wechat).performClick();
        Intent shared = nextStarted();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        assertEquals("com.tencent.mm", shared.getComponent().getPackageName());
        // Two ticked images give a send-multiple intent with two stream URIs.
        assertEquals(2, shared.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Each round waits for the dialog to close before tapping share again, so the next lookup
        // finds the new dialog.
        TestSupport.await(() -> shareDialog(goods) == null);
        row(goods, 0).findViewById(R.id.ll_share_goods).performClick();
        TestSupport.await(() -> shareDialog(goods) != null);
        shareDialog(goods).getView().findViewById(R.id.tv_share_qq).performClick();
        assertEquals("com.tencent.mobileqq", nextStarted().getComponent().getPackageName());
        TestSupport.await(() -> shareDialog(goods) == null);
        row(goods, 0).findViewById(R.id.ll_share_goods).performClick();
        TestSupport.await(() -> shareDialog(goods) != null);
        shareDialog(goods).getView().findViewById(R.id.tv_share_circle).performClick();
        // The third channel refuses several images and answers with the tip toast, yet the comment
        // below shows that its share is still reported.
        assertEquals("朋友圈不能分享多张图片，请先保存后手动发朋友圈", ShadowToast.getTextOfLatestToast());
        // Each of the three shares was reported for the user.
        TestSupport.await(() -> TestSupport.server().shareCount("10001") == reported + 3);
    }

    @Test
    public void copiesTheTaobaoCommandWithItsPlaceholderFilled() {
        userWithRates();
        final GoodCouponsDetailFragment goods = open(1, 2);
        // Until copy is tapped, the description shows the command with a masked placeholder.
        assertEquals("复制这条信息 ******** 打开手机淘宝", text(row(goods, 0), R.id.tv_goods_des));
        row(goods, 0).findViewById(R.id.tv_copy).performClick();
        TestSupport.await(() -> SPUtils.getInstance().getString("copy_content").startsWith("复制这条信息 ￥"));
        String command = SPUtils.getInstance().getString("copy_content");
        // The filled command must have only lowercase letters and digits between its two currency
        // marks.
        assertTrue(command, command.matches("复制这条信息 ￥[0-9a-z]+￥ 打开手机淘宝"));
        assertEquals(command, ClipboardUtils.getText().toString());
        // The row's own text is replaced with the filled command as well.
        assertEquals(command, text(row(goods, 0), R.id.tv_goods_des));
    }

    @Test
    public void videoCoverOpensThePlayerWithTheCoverFirst() {
        // No login here: opening the player needs none.
        GoodCouponsDetailFragment goods = open(1, 2);
        row(goods, 1).findViewById(R.id.rl_video_view).performClick();
        Intent intent = nextStarted();
        assertEquals(VideoPlayViewActivity.class.getName(), intent.getComponent().getClassName());
        String url = TestSupport.server().baseUrl() + "files/video1.mp4";
        assertEquals(url, intent.getStringExtra("videoUrl"));

        // The player is built from the intent the row sent, so the video URL comes only from its
        // extra.
        VideoPlayViewActivity player = Robolectric.buildActivity(VideoPlayViewActivity.class, intent).setup().get();
        VideoView videoView = player.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_video_cover).getVisibility());
        assertEquals(url, Shadows.shadowOf(videoView).getVideoURIString());
        // Calling the prepared listener directly stands for the video becoming ready; from then on
        // the cover is hidden and playback has started.
        Shadows.shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, player.findViewById(R.id.iv_video_cover).getVisibility());
        assertTrue(videoView.isPlaying());
    }

    @Test
    public void actionsNeedLoginAndATickedImage() {
        // Logged out, each of the three actions opens the login screen, even though an image is
        // ticked.
        GoodCouponsDetailFragment goods = open(1, 2);
        tick(row(goods, 0), 1);
        row(goods, 0).findViewById(R.id.ll_share_goods).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        row(goods, 0).findViewById(R.id.ll_save_goods_pic).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        row(goods, 0).findViewById(R.id.tv_copy).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A copy made while logged out gives no success toast.
        assertFalse(ShadowToast.showedToast("文案复制成功"));

        tick(row(goods, 0), 1); // untick: nothing selected
        row(goods, 0).findViewById(R.id.ll_share_goods).performClick();
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
        // With no image ticked, the share shows a tip and starts no screen.
        assertNull(nextStarted());
    }

    @Test
    public void invitationPostCopiesItsTextWithTheUsersLink() {
        userWithRates();
        // The invite page is opened without waiting, and the wait for its single post is done
        // next.
        GoodCouponsDetailFragment invites = open(2, -1);
        TestSupport.await(() -> invites.getView() != null && adapter(invites).getData().size() == 1);
        tick(row(invites, 0), 0);
        row(invites, 0).findViewById(R.id.ll_save_goods_pic).performClick();
        // Saving an invite post copies its text with the user's stored short link in place of the
        // placeholder.
        assertEquals("邀请好友一起省钱赚钱，注册链接：http://s.example/inv", SPUtils.getInstance().getString("copy_content"));
        assertEquals("文案复制成功", ShadowToast.getTextOfLatestToast());
        // The post's model is rewritten too, so a later bind shows the filled text.
        assertEquals("邀请好友一起省钱赚钱，注册链接：http://s.example/inv", post(invites, 0).getContent());

        // Shared to WeChat twice: each share sends the one ticked image, not the earlier share's files too.
        for (int i = 0; i < 2; i++) {
            row(invites, 0).findViewById(R.id.ll_share_goods).performClick();
            TestSupport.await(() -> shareDialog(invites) != null);
            shareDialog(invites).getView().findViewById(R.id.tv_share_wechat).performClick();
            // Each round sends a single-image intent, so the second share does not carry the first
            // share's files along.
            assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
            TestSupport.await(() -> shareDialog(invites) == null);
        }
    }

    @Test
    public void postsWithoutAnImageListAreListedAndARecycledRowDropsTheOldMedia() {
        GoodCouponsDetailFragment goods = open(1, 2);
        GoodsCouponsModel video = new GoodsCouponsModel();
        video.setContent("新品开箱视频");
        video.setVideoUrl(TestSupport.server().baseUrl() + "files/video2.mp4");
        video.setVideoImageUrl(TestSupport.server().baseUrl() + "files/video2.png");
        GoodsCouponsModel text = new GoodsCouponsModel();
        text.setContent("今晚八点开抢");
        // The backend leaves out the image list of such posts.
        goods.onRequestSuccess(2, new ArrayList<>(Arrays.asList(video, text)));
        // The two new posts are appended to the two loaded ones, giving four.
        assertEquals(4, adapter(goods).getData().size());
        assertEquals(View.VISIBLE, row(goods, 2).findViewById(R.id.rl_video_view).getVisibility());

        // The images row's holder is reused for the text-only post.
        RecyclerView list = goods.getView().findViewById(R.id.recycle_coupons_child);
        BaseViewHolder holder = (BaseViewHolder) list.findViewHolderForAdapterPosition(0);
        // Binding position 3, the text-only post, into the holder that showed position 0, the
        // images post, checks that a bind hides the grid and the video left over from the last
        // post.
        adapter(goods).onBindViewHolder(holder, 3);
        assertEquals("今晚八点开抢", text(holder.itemView, R.id.tv_goods_content));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.nine_grid_view).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.rl_video_view).getVisibility());
    }

    @Test
    public void shareInfoWithoutAShortLinkKeepsThePostText() {
        userWithRates();
        GoodCouponsDetailFragment goods = open(1, 2);
        String content = post(goods, 0).getContent();
        // A share info with no short link must leave the post text as it was and copy it
        // unchanged.
        goods.onShareInfoLoaded(3, 0, Collections.singletonList(new GoodsShareInfoModel()));
        assertEquals(content, post(goods, 0).getContent());
        assertEquals(content, SPUtils.getInstance().getString("copy_content"));
    }

    @Test
    public void failedPosterSaysSoAndHidesLoading() {
        userWithRates();
        final GoodCouponsDetailFragment goods = open(1, 2);
        // The goods image cannot be loaded (its host does not answer): no poster can be drawn.
        String gone = "http://127.0.0.1:1/files/g600001.png";
        // Both the main image and the grid's first image point at a closed port, so the poster
        // cannot be drawn from either.
        post(goods, 0).getSearchGoodsInfo().setMasterGraph(gone);
        post(goods, 0).getImageInfos().get(0).setBigImageUrl(gone);
        tick(row(goods, 0), 0);
        row(goods, 0).findViewById(R.id.ll_share_goods).performClick();
        TestSupport.await(() -> "=========图片生成失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the loading indicator is hidden and no share dialog is shown.
        assertFalse(TestSupport.loading());
        assertNull(shareDialog(goods));
    }

    @Test
    public void pullToRefreshTurnsPagingBackOn() throws Exception {
        GoodCouponsDetailFragment goods = open(1, 2);
        // Two posts are a short first page: paging ends and the footer goes.
        assertFalse(adapter(goods).isLoadMoreEnable());
        assertEquals(0, adapter(goods).getFooterLayoutCount());
        SwipeRefreshLayout layout = goods.getView().findViewById(R.id.smart_refresh);
        // The listener field is private, so reflection reads it to call onRefresh directly, as a
        // pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting refreshing first leaves the layout in the state that a user's pull leaves it in.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // This time the first page is full (the data set has two posts, so its answer is given here).
        List<GoodsCouponsModel> page = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            GoodsCouponsModel post = new GoodsCouponsModel();
            post.setContent("今日好货 " + i);
            post.setImageUrls(new ArrayList<>());
            page.add(post);
        }
        // The refresh's answer is delivered directly: five posts replace the two, and since the
        // page is now full, loading more and its footer come back.
        goods.onRequestSuccess(2, page);
        assertEquals(5, adapter(goods).getData().size());
        assertTrue(adapter(goods).isLoadMoreEnable());
        assertEquals(1, adapter(goods).getFooterLayoutCount());
    }
}
