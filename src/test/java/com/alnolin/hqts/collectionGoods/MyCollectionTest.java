/*
 * Exercises the favourites screen against the local server: listing, ticking rows, deleting,
 * sharing posters, failure handling, pull-to-refresh paging and the one-to-nine selection limit.
 * setUp logs in and resets FileProvider. Each test then rewrites the server's favourites with
 * favourites() and opens the activity with open(rows), which waits until both the adapter size and
 * the loading layout status match. Rows come from laying out the RecyclerView at 720x1280 and are
 * clicked directly. Button clicks go through helpers that pump the main looper, so ButterKnife's
 * debounce is re-armed before the next click.
 */
package com.alnolin.hqts.collectionGoods;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.R;
import com.alnolin.hqts.TestSupport;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.ui.collectionGoods.MyCollectGoodsAdapter;
import com.alnolin.hqts.ui.collectionGoods.MyCollectionActivity;
import com.alnolin.hqts.utils.StorageUtils;
import com.blankj.utilcode.util.SPUtils;
import com.weavey.loading.lib.LoadingLayout;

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
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My favourites against stubs/server, through MyCollectionActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest {

    /**
     * Every goods id the tests use; the platforms list in favourites pairs the first six with "2"
     * and the last three with "1".
     */
    private static final String[] ALL = {"600001", "600002", "600003", "600004", "600005", "600006", "700001", "700002", "700003"};

    @Before
    public void setUp() {
        TestSupport.login();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Done in every test, since poster sharing resolves content URIs under the current test's
        // storage.
        TestSupport.resetFileProvider();
    }

    /** Leaves exactly these favourites on the server (the list shows the last added first). */
    private static void favourites(String... ids) {
        Map<String, String> map = new HashMap<>();
        map.put("a", SPUtils.getInstance("sp_user_info").getString("user_id"));
        map.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
        // All nine ids are cancelled in one request. The platforms list is positional, so its i-th
        // entry belongs to the i-th id in ALL.
        map.put("goodsIds", String.join(",", ALL));
        map.put("platforms", "2,2,2,2,2,2,1,1,1");
        EricApp.getApiService().cancelCollect(map).blockingFirst();
        // The same map, still holding the user id and token, is reused for each add.
        map.remove("goodsIds");
        map.remove("platforms");
        // Added in argument order, so favourites("600001", "700001") makes 700001 the first row.
        for (String id : ids) {
            map.put("goodsId", id);
            EricApp.getApiService().addFavorite(map).blockingFirst();
        }
    }

    private static MyCollectionActivity open(final int rows) {
        final MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // Waits for the row count and for the loading layout status, 1 when no rows are expected
        // and 0 otherwise. Checking both means a list that is still empty is not taken as
        // finished.
        TestSupport.await(() -> adapter(activity).getData().size() == rows
                && ((LoadingLayout) activity.findViewById(R.id.loading_layout)).getStatus() == (rows == 0 ? 1 : 0));
        return activity;
    }

    private static MyCollectGoodsAdapter adapter(MyCollectionActivity activity) {
        return (MyCollectGoodsAdapter) ((RecyclerView) activity.findViewById(R.id.recycle_my_collect)).getAdapter();
    }

    private static View row(MyCollectionActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycle_my_collect);
        // Scrolling and then a manual measure and layout make the RecyclerView bind a holder for
        // that position; without the layout pass, findViewHolderForAdapterPosition has nothing to
        // return.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** ButterKnife lets the next click through once the main looper has run. */
    private static void click(MyCollectionActivity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.await(() -> true);
    }

    private static int selectIcon(View row) {
        // Reads the resource the tick icon was created from, so it can be compared with the mipmap
        // ids.
        return Shadows.shadowOf(((ImageView) row.findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId();
    }

    private static String selected(MyCollectionActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_select_num)).getText().toString();
    }

    @Test
    public void listsFavouritesAndTicksRowsFromTheSelectFlag() {
        favourites("600001", "700001");
        MyCollectionActivity activity = open(2);
        // 700001 was added after 600001, so it is row 0.
        assertEquals("700001", adapter(activity).getData().get(0).getCommodityId());
        assertTrue(TestSupport.texts(activity).toString(), TestSupport.texts(activity).contains(adapter(activity).getData().get(1).getCommodityTitle()));
        assertEquals(R.mipmap.pic_unselect_icon, selectIcon(row(activity, 1)));

        // One click toggles the row's select flag, its icon and the selected counter together; a
        // second click undoes all three.
        row(activity, 1).performClick();
        assertTrue(adapter(activity).getData().get(1).isSelect());
        assertEquals(R.mipmap.pic_select_icon, selectIcon(row(activity, 1)));
        assertEquals("已选（1）", selected(activity));
        row(activity, 1).performClick();
        assertEquals(R.mipmap.pic_unselect_icon, selectIcon(row(activity, 1)));
        assertEquals("已选（0）", selected(activity));
    }

    @Test
    public void noFavouritesShowsTheEmptyState() {
        favourites();
        MyCollectionActivity activity = open(0);
        assertTrue(TestSupport.texts(activity).contains("暂无收藏"));
    }

    @Test
    public void removesTheSelectedFavourites() {
        favourites("600001", "600002", "700001");
        MyCollectionActivity activity = open(3);
        // With nothing selected, delete only shows a toast and sends no request.
        click(activity, R.id.tv_collect_delete);
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

        row(activity, 0).performClick();
        row(activity, 2).performClick();
        click(activity, R.id.tv_collect_delete);
        // Waits for the success toast before inspecting the adapter, since the deletion goes
        // through the server first.
        TestSupport.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, adapter(activity).getData().size());
        assertEquals("600002", adapter(activity).getData().get(0).getCommodityId());
        assertEquals("已选（0）", selected(activity));
        open(1); // reopened: the server keeps only the unselected one
    }

    @Test
    public void sharesSelectedFavouritesAsPosters() {
        favourites("600001", "700001");
        final MyCollectionActivity activity = open(2);
        row(activity, 0).performClick();
        row(activity, 1).performClick();
        click(activity, R.id.tv_collect_share);
        TestSupport.await(() -> dialog(activity) != null);

        // Posters are named "g" plus the goods id plus ".png" in the user's poster folder; both
        // must exist and be non-empty by the time the dialog shows.
        String dir = StorageUtils.getPosterDir(activity, SPUtils.getInstance("sp_user_info").getString("user_id"));
        File pddPoster = new File(dir + "g700001.png");
        File taobaoPoster = new File(dir + "g600001.png");
        assertTrue(pddPoster.length() > 0 && taobaoPoster.length() > 0);
        // Sharing to a WeChat chat sends both posters in one ACTION_SEND_MULTIPLE intent aimed at
        // the WeChat package.
        dialog(activity).getView().findViewById(R.id.tv_share_wechat).performClick();
        Intent shared = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        assertEquals("com.tencent.mm", shared.getComponent().getPackageName());
        ArrayList<Uri> uris = shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());

        // Again: the posters are taken from the cache, and Moments takes only one.
        long made = pddPoster.lastModified();
        // The first dialog must be gone, or the wait below could succeed on it.
        TestSupport.await(() -> dialog(activity) == null);
        click(activity, R.id.tv_collect_share);
        TestSupport.await(() -> dialog(activity) != null);
        // An unchanged modification time shows the second share reused the poster file instead of
        // drawing it again.
        assertEquals(made, pddPoster.lastModified());
        dialog(activity).getView().findViewById(R.id.tv_share_circle).performClick();
        // Two posters are more than Moments takes, so a tip toast appears instead of a share.
        assertEquals(activity.getString(R.string.wechat_circle_error_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedShareSaysSoAndHidesLoading() {
        favourites("600001");
        MyCollectionActivity activity = open(1);
        row(activity, 0).performClick();
        // The goods image cannot be loaded (its host does not answer): no poster can be drawn.
        adapter(activity).getData().get(0).setMasterGraph("http://127.0.0.1:1/files/g600001.png");
        // Goes through TestSupport.click, so a debounce left disabled cannot swallow this click.
        TestSupport.click(activity.findViewById(R.id.tv_collect_share));
        // Checked right after the click, before any looper pass, and checked again once the error
        // toast appears.
        assertTrue(TestSupport.loading());
        TestSupport.await(() -> activity.getString(R.string.my_collection_make_pic_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TestSupport.loading());
        // A failed poster render opens no share dialog.
        assertEquals(null, dialog(activity));

        // The session has expired: the share request is refused.
        SPUtils.getInstance("sp_user_info").put("user_token", "expired");
        // Same selection as before, but the server now rejects the stored token.
        TestSupport.click(activity.findViewById(R.id.tv_collect_share));
        assertTrue(TestSupport.loading());
        TestSupport.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TestSupport.loading());
    }

    @Test
    public void pullToRefreshDropsTheSelectionAndPagesAgain() throws Exception {
        favourites("600001", "600002");
        MyCollectionActivity activity = open(2);
        // A short first page ends paging and drops the footer.
        assertFalse(adapter(activity).isLoadMoreEnable());
        assertEquals(0, adapter(activity).getFooterLayoutCount());
        row(activity, 0).performClick();
        assertEquals("已选（1）", selected(activity));

        favourites("600001", "600002", "600003", "600004", "600005", "600006");
        // Rows are held unbound until the first page is read: binding the last rows asks for the next.
        RecyclerView list = activity.findViewById(R.id.recycle_my_collect);
        list.setLayoutFrozen(true);
        SwipeRefreshLayout layout = activity.findViewById(R.id.smart_refresh);
        // SwipeRefreshLayout keeps its listener in the private mListener field. Calling onRefresh
        // directly reproduces a pull without touch events, and setRefreshing(true) gives the
        // spinner state a pull would leave.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // The first page now holds six rows, and unlike the two-row page earlier, load-more stays
        // enabled and the footer appears.
        TestSupport.await(() -> adapter(activity).getData().size() == 6);
        assertTrue(adapter(activity).isLoadMoreEnable());
        assertEquals(1, adapter(activity).getFooterLayoutCount());
        // The rows were replaced, so nothing is selected any more.
        assertEquals("已选（0）", selected(activity));
        click(activity, R.id.tv_collect_delete);
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

        // Scrolled to its end, the list asks for page 2, which is empty: paging ends there, the
        // footer stays.
        list.setLayoutFrozen(false);
        // Laying the list out at its end binds the last rows, which makes the adapter ask the
        // server for page 2.
        row(activity, 7);
        TestSupport.await(() -> !adapter(activity).isLoadMoreEnable());
        assertEquals(6, adapter(activity).getData().size());
        assertEquals(1, adapter(activity).getFooterLayoutCount());
    }

    private static Fragment dialog(MyCollectionActivity activity) {
        // A fragment counts only while it is added, so a dismissed dialog still found by its tag
        // reads as null.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("BottomShareDialog");
        return f != null && f.isAdded() ? f : null;
    }

    @Test
    public void shareNeedsOneToNineSelected() {
        favourites(ALL);
        MyCollectionActivity activity = open(9);
        // All nine rows are listed but none is ticked, so share only asks for a choice.
        click(activity, R.id.tv_collect_share);
        assertEquals("请选择分享商品", ShadowToast.getTextOfLatestToast());

        // The tenth row exists only in the adapter, reusing the first row's image, because the
        // server knows nine ids.
        GoodsModel tenth = new GoodsModel();
        tenth.setCommodityId("600001");
        tenth.setCommodityTitle("第十件");
        tenth.setMasterGraph(adapter(activity).getData().get(0).getMasterGraph());
        adapter(activity).getData().add(tenth);
        adapter(activity).notifyDataSetChanged();
        for (int i = 0; i < 9; i++) {
            row(activity, i).performClick();
        }
        assertEquals("已选（9）", selected(activity));
        // Toasts are cleared so the limit toast asserted below cannot be an older one.
        ShadowToast.reset();
        // The tenth tick is refused with a toast, and the counter stays at nine.
        row(activity, 9).performClick();
        assertEquals("每次最多分享9个商品", ShadowToast.getTextOfLatestToast());
        // The share button then shows its own limit toast, and no dialog opens.
        click(activity, R.id.tv_collect_share);
        assertEquals("最多选择9个商品", ShadowToast.getTextOfLatestToast());
        assertEquals(null, dialog(activity));
    }
}
