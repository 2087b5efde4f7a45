/*
 * Drives keyword search from start to finish. SearchActivity takes a key and starts
 * SearchDetailActivity, which holds one or two SearchChildFragment pages; each page's goods
 * adapter is read back as space-separated commodity ids. The helpers find the pages through the
 * fragment manager and each adapter through its page's list, so the tests wait on these until the
 * fragments and data exist. Search history is kept as a JSON array string in the sp_user_info
 * preferences.
 */
package com.alnolin.hqts.search;

import static com.alnolin.hqts.TestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.alnolin.hqts.R;
import com.alnolin.hqts.TestSupport;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.ui.search.SearchActivity;
import com.alnolin.hqts.ui.search.SearchChildFragment;
import com.alnolin.hqts.ui.search.SearchDetailActivity;
import com.alnolin.hqts.ui.search.SearchGoodsAdapter1;
import com.blankj.utilcode.util.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Keyword search, search history and the type grid: SearchActivity -> SearchDetailActivity -> SearchChildFragment. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        TestSupport.server();
        // Empties the history before every test, because tests assert its exact contents after
        // their own searches.
        SPUtils.getInstance("sp_user_info").put("user_search_history", "");
    }

    /**
     * The search button here is tv_search_cancel. Robolectric's getNextStartedActivity also
     * removes the intent from its queue, so each call returns only the screen that this search
     * started.
     */
    private static Intent search(SearchActivity a, String key) {
        ((EditText) a.findViewById(R.id.et_search_key)).setText(key);
        TestSupport.click(a.findViewById(R.id.tv_search_cancel));
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    /**
     * Collects the result pages in fragment-manager order, which the tests treat as page 0 and
     * page 1. The list is empty while the pager has not added them yet.
     */
    private static List<SearchChildFragment> pages(SearchDetailActivity d) {
        List<SearchChildFragment> out = new ArrayList<>();
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchChildFragment) out.add((SearchChildFragment) f);
        }
        return out;
    }

    /**
     * Returns null while the page's list has no adapter yet, so the waits test for null before
     * reading data.
     */
    private static SearchGoodsAdapter1 goods(Fragment page) {
        return (SearchGoodsAdapter1) ((RecyclerView) page.getView().findViewById(R.id.recycle_search_child)).getAdapter();
    }

    /**
     * Joins ids with single spaces and trims the trailing one, so two goods give "600002 600006"
     * and an empty adapter gives "".
     */
    private static String ids(SearchGoodsAdapter1 adapter) {
        StringBuilder out = new StringBuilder();
        for (GoodsModel g : adapter.getData()) out.append(g.getCommodityId()).append(' ');
        return out.toString().trim();
    }

    @Test
    public void failedPageEndsThePull() throws Exception {
        // Keeps the old base URL so that finally can restore it for later tests.
        String base = System.getProperty("hqts.base.url");
        // Pointing the base URL at a local port from TestSupport.closedPort() makes the page's
        // requests fail.
        System.setProperty("hqts.base.url", "http://127.0.0.1:" + TestSupport.closedPort() + "/");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class);
            intent.putExtra("searchKey", "淘宝");
            intent.putExtra("searchType", 2);
            SearchDetailActivity d = Robolectric.buildActivity(SearchDetailActivity.class, intent).setup().get();
            await(() -> pages(d).size() == 2 && pages(d).get(0).getView() != null);
            SmartRefreshLayout refresh = pages(d).get(0).getView().findViewById(R.id.smart_refresh);
            // The listener is read through SwipeRefreshLayout's private field. setRefreshing(true)
            // alone never calls the listener, so the test shows the spinner and calls onRefresh
            // itself.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            // Passes only if the failed request ends the refresh instead of leaving the spinner
            // running.
            await(() -> !refresh.isRefreshing());
        } finally {
            System.setProperty("hqts.base.url", base);
        }
    }

    @Test
    public void taobaoKeywordSearchWithCouponSwitchAndSort() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // No type was picked, and the started intent carries searchType 2.
        Intent next = search(a, "淘宝");
        assertEquals(SearchDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("searchType", 0));
        SearchDetailActivity d = Robolectric.buildActivity(SearchDetailActivity.class, next).setup().get();
        // Both pages must have adapters before their ids can be compared.
        await(() -> pages(d).size() == 2 && goods(pages(d).get(0)) != null && goods(pages(d).get(1)) != null);
        SearchChildFragment coupons = pages(d).get(0), all = pages(d).get(1);
        // Page 0: goods with a coupon, paged by minId; page 1: all goods, paged by pageNum.
        await(() -> "600002 600006".equals(ids(goods(coupons))) && "600002 600004 600006".equals(ids(goods(all))));
        ((ViewPager) d.findViewById(R.id.vp_search_content)).setCurrentItem(1);
        ((Switch) d.findViewById(R.id.switch1)).setChecked(true);
        // With the switch on, the all-goods page narrows to the same two goods that page 0 shows.
        await(() -> "600002 600006".equals(ids(goods(all))));

        // Price up, then down (sort 9 / 10 sent as "sort" on this page).
        TestSupport.click(all.getView().findViewById(R.id.ll_tab_3));
        // Each tap on ll_tab_3 reverses the price order: first 600006 comes before 600002, then
        // the order switches back.
        await(() -> "600006 600002".equals(ids(goods(all))));
        TestSupport.click(all.getView().findViewById(R.id.ll_tab_3));
        await(() -> "600002 600006".equals(ids(goods(all))));

        // A new key from the results screen reloads the pages and joins the history.
        ((EditText) d.findViewById(R.id.et_search_key)).setText("T恤");
        TestSupport.click(d.findViewById(R.id.tv_search_cancel));
        // The new key reloads the coupon page down to a single good.
        await(() -> "600001".equals(ids(goods(coupons))));
        // History keeps keys in the order they were first searched, whether from SearchActivity or
        // from the results screen.
        assertEquals("[\"淘宝\",\"T恤\"]", SPUtils.getInstance("sp_user_info").getString("user_search_history"));

        // Clearing the box and searching with an empty key shows the empty-key toast and starts no
        // search.
        TestSupport.click(d.findViewById(R.id.iv_clear));
        TestSupport.click(d.findViewById(R.id.tv_search_cancel));
        await(() -> "请输入商品关键字".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pinduoduoSearchIsOnePagePagedByPageNum() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Opening the type chooser and picking rl_pdd_item switches the type, which the intent
        // then carries as searchType 1.
        TestSupport.click(a.findViewById(R.id.ll_change_type));
        TestSupport.click(a.findViewById(R.id.rl_pdd_item));
        Intent next = search(a, "拼多多");
        assertEquals(1, next.getIntExtra("searchType", 0));
        SearchDetailActivity d = Robolectric.buildActivity(SearchDetailActivity.class, next).setup().get();
        await(() -> pages(d).size() == 1 && goods(pages(d).get(0)) != null && goods(pages(d).get(0)).getData().size() == 3);
        // This type has a single page, so the tab strip above the pager is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.ll_search_tab).getVisibility());
        SearchChildFragment page = pages(d).get(0);
        TestSupport.click(page.getView().findViewById(R.id.ll_tab_2));          // sales up
        // The sales tab reorders the three goods to 700003, 700001, 700002.
        await(() -> "700003 700001 700002".equals(ids(goods(page))));
        // Three goods are fewer than a page of 20: paging is already over.
        assertEquals(false, goods(page).isLoadMoreEnable());

        // No result shows the empty view.
        ((EditText) d.findViewById(R.id.et_search_key)).setText("无此商品");
        // A key with no goods empties the adapter and gives it exactly one empty view.
        TestSupport.click(d.findViewById(R.id.tv_search_cancel));
        await(() -> goods(page).getData().isEmpty() && goods(page).getEmptyViewCount() == 1);
    }

    @Test
    public void historyIsKeptWithoutRepeatsRerunAndCleared() {
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity a = c.get();
        // Three searches are made, and the third repeats the first. The repeat is not added again,
        // and the key stays in first place.
        search(a, "坚果");
        search(a, "耳机");
        search(a, "坚果");
        assertEquals("[\"坚果\",\"耳机\"]", SPUtils.getInstance("sp_user_info").getString("user_search_history"));
        // Pausing and resuming makes the screen rebuild its tags from the stored history.
        c.pause().resume();
        TagFlowLayout tags = a.findViewById(R.id.flowLayout);
        assertEquals(2, tags.getChildCount());

        // Tag 1 is the second stored key, so clicking it reruns that search.
        tags.getChildAt(1).performClick();
        Intent rerun = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("耳机", rerun.getStringExtra("searchKey"));

        // Deleting the history empties both the stored string and the tag layout.
        TestSupport.click(a.findViewById(R.id.iv_delete_history));
        assertEquals("", SPUtils.getInstance("sp_user_info").getString("user_search_history"));
        assertEquals(0, tags.getChildCount());
    }

    @Test
    public void typeGridFillsAndOpensItsType() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.recycle_search_type);
        // Waits until the three types have arrived.
        await(() -> grid.getAdapter().getItemCount() == 3);
        // RecyclerView creates view holders only during layout, so the grid is measured and laid
        // out at 720 by 1000 before a holder can be found.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1000);
        // Clicking the icon of the type at position 1 starts a search with that type's key.
        TestSupport.click(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_search_type_icon));
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(SearchDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("坚果", next.getStringExtra("searchKey"));
        SearchDetailActivity d = Robolectric.buildActivity(SearchDetailActivity.class, next).setup().get();
        // For that key, the all-goods page shows the single good 600003.
        await(() -> pages(d).size() == 2 && goods(pages(d).get(1)) != null && "600003".equals(ids(goods(pages(d).get(1)))));
    }
}
