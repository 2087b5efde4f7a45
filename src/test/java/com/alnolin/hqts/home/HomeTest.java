/*
 * Runs the home tab's pages inside a logged-in MainActivity under Robolectric and checks them
 * against the test server's data. The helpers locate pages among HomeNewFragment's child fragments
 * and lay out the goods RecyclerView so rows get bound. Another helper stands in for a user pull
 * by calling the refresh layout's private listener, and another wraps the adapter's load-more
 * listener to count requests. Every load is asynchronous, so each check waits with await. setUp
 * rebuilds main for every test, and the failure test rebuilds it again after pointing the base URL
 * at a closed port. The last two tests cover the older HomeFragment's marquee and
 * HomeFragmentAdapter replacing a page in place.
 */
package com.alnolin.hqts.home;

import static com.alnolin.hqts.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.TestSupport;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.ui.home.HomeChildNewFragment;
import com.alnolin.hqts.ui.home.HomeChildNewFragmentFirst;
import com.alnolin.hqts.ui.home.HomeFragment;
import com.alnolin.hqts.ui.home.HomeFragmentAdapter;
import com.alnolin.hqts.ui.home.HomeNewFragment;
import com.alnolin.hqts.ui.limitShopping.LimitSHoppingActivity;
import com.alnolin.hqts.ui.localwebView.LocalWebViewActivity;
import com.alnolin.hqts.ui.main.MainActivity;
import com.alnolin.hqts.ui.search.SearchActivity;
import com.alnolin.hqts.ui.search.SearchGoodsAdapter;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** The home feed, a category's goods list and the favourite toggle on goods rows of both page kinds, through MainActivity's home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Rebuilt before every test; failedGoodsPageEndsThePull replaces it with an activity built
     * against the unreachable base URL.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Login happens before the activity is built, so the home pages' first loads already run
        // logged in.
        TestSupport.login();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T page(Class<T> type) {
        // The first child of the requested type is returned; if none is found, the test fails at
        // once instead of hitting a null later.
        HomeNewFragment home = (HomeNewFragment) main.getSupportFragmentManager().findFragmentById(R.id.rl_fragment_container);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static SearchGoodsAdapter goods(View root) {
        // Both page kinds use the rc_goods id with a SearchGoodsAdapter, so one cast serves the
        // feed and the category page.
        return (SearchGoodsAdapter) ((RecyclerView) root.findViewById(R.id.rc_goods)).getAdapter();
    }

    /** Pulls as a user would: the layout shows its spinner and calls its refresh listener. */
    private static void pull(SmartRefreshLayout layout) throws Exception {
        // setRefreshing shows the spinner but doesn't notify the listener, so the private listener
        // is read out and called by hand to stand in for the gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** Counts the load-more requests the list makes, passing each on to its page as before. */
    private static AtomicInteger countLoadMore(SearchGoodsAdapter adapter) throws Exception {
        // The page's own listener is kept and called from the wrapper, so paging works unchanged
        // while the counter records each request.
        Field f = BaseQuickAdapter.class.getDeclaredField("mRequestLoadMoreListener");
        f.setAccessible(true);
        BaseQuickAdapter.RequestLoadMoreListener page = (BaseQuickAdapter.RequestLoadMoreListener) f.get(adapter);
        AtomicInteger asked = new AtomicInteger();
        f.set(adapter, (BaseQuickAdapter.RequestLoadMoreListener) () -> {
            asked.incrementAndGet();
            page.onLoadMoreRequested();
        });
        return asked;
    }

    private static View row(View root, int position) {
        RecyclerView list = root.findViewById(R.id.rc_goods);
        // Nothing lays the list out in these tests, so it is measured and laid out at 720 by 2000
        // to bind rows before a holder is looked up. Positions not bound this way would return a
        // null holder and fail here.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void firstPageShowsTheFeedAndItsTapsJump() throws Exception {
        HomeChildNewFragmentFirst first = page(HomeChildNewFragmentFirst.class);
        View v = first.getView();
        ViewGroup marquee = v.findViewById(R.id.home_message_marqueeView);
        android.support.v4.view.ViewPager limit = v.findViewById(R.id.viewPager);
        // One await covers every part of the feed: two goods, two marquee items, the limited-goods
        // pager, one nav row, the visible centre banner and the stored rate.
        await(() -> goods(v).getData().size() == 2 && marquee.getChildCount() == 2 && limit.getAdapter() != null
                && ((ViewGroup) v.findViewById(R.id.ll_home_tab)).getChildCount() == 1
                && v.findViewById(R.id.home_banner_image_center).getVisibility() == View.VISIBLE
                && !SPUtils.getInstance("sp_user_info").getString("user_normal_rate").isEmpty());
        // Shown to its end, the list asks for the next page by itself; past the last page load-more stops.
        // A sort tab starts a new list that pages again.
        AtomicInteger asked = countLoadMore(goods(v));
        // Row 1 is the last of the two loaded goods, so binding it reaches the list's end.
        row(v, 1);
        await(() -> !goods(v).isLoadMoreEnable());
        // The snapshot is taken after the first list's paging has settled, so a later rise in the
        // count comes only from the list the sort tab starts.
        int before = asked.get();
        TestSupport.click(v.findViewById(R.id.tv_tab_1));
        await(() -> row(v, 1) != null && asked.get() > before);
        await(() -> !goods(v).isLoadMoreEnable());
        // Grade rates come back under tag 8 and are stored for the earnings labels.
        SPUtils.getInstance("sp_user_info").remove("user_normal_rate");
        // The rate was removed just before, so the await can only pass on this call's response.
        first.loadUserInfo();
        await(() -> "0.4".equals(SPUtils.getInstance("sp_user_info").getString("user_normal_rate")));
        assertEquals(2, ((ViewGroup) v.findViewById(R.id.dotBottomRoot)).getChildCount());   // two banners
        // Five goods at six a page give ceil(5 / 6) = 1 pager page.
        assertEquals(1, limit.getAdapter().getCount());                                         // 5 limited goods, 6 a page
        ViewGroup navRow = (ViewGroup) ((ViewGroup) v.findViewById(R.id.ll_home_tab)).getChildAt(0);
        assertEquals(3, navRow.getChildCount());
        assertEquals("精选", ((TextView) navRow.getChildAt(0).findViewById(R.id.tv_tab_name)).getText().toString());

        // An icon opens its H5 page, a nav entry its screen, the centre banner its activity.
        v.findViewById(R.id.iv_home_1).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // before the next click and checks only that click's target.
        Intent web = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LocalWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("weal_1"));
        navRow.getChildAt(1).performClick();
        Intent search = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("searchType", 0));
        ViewGroup centre = (ViewGroup) ((ViewGroup) v.findViewById(R.id.home_banner_image_center)).getChildAt(0);
        // The banner child is laid out by hand, as the rows are, so it has a size and a place when
        // clicked.
        centre.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        centre.layout(0, 0, 720, 300);
        centre.getChildAt(0).performClick();
        Intent activity = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(2, activity.getIntExtra("pageType", 0));
        assertEquals("1", activity.getStringExtra("activityId"));
        v.findViewById(R.id.ll_go_limit_shopping).performClick();
        Intent limited = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LimitSHoppingActivity.class.getName(), limited.getComponent().getClassName());
        assertEquals(1, limited.getIntExtra("pageType", 0));

        // Favourite on, then off, on the first row.
        GoodsModel item = goods(v).getItem(0);
        row(v, 0).findViewById(R.id.iv_favorite_icon).performClick();
        await(item::isFavorite);
        row(v, 0).findViewById(R.id.iv_favorite_icon).performClick();
        await(() -> !item.isFavorite());

        // Pull to refresh reloads the list and the marquee (replaced, not appended), and the spinner goes away.
        marquee.addView(new View(main));
        SmartRefreshLayout refresh = v.findViewById(R.id.smart_refresh);
        pull(refresh);
        await(() -> !refresh.isRefreshing() && marquee.getChildCount() == 2);
        assertEquals(2, goods(v).getData().size());
    }

    private static String ids(SearchGoodsAdapter adapter) {
        StringBuilder out = new StringBuilder();
        for (GoodsModel g : adapter.getData()) out.append(g.getCommodityId()).append(' ');
        return out.toString().trim();
    }

    private static void tap(View root, int id, SearchGoodsAdapter adapter, String expected) {
        TestSupport.click(root.findViewById(id));
        await(() -> expected.equals(ids(adapter)));
    }

    @Test
    public void categoryPageSortsTogglesAndPagesByMinId() throws Exception {
        HomeChildNewFragment category = page(HomeChildNewFragment.class);
        View v = category.getView();
        SearchGoodsAdapter adapter = goods(v);
        // The category page's first load brings three goods.
        await(() -> adapter.getData().size() == 3);
        // The server's next minId ends paging: the following page is empty and load-more stops.
        AtomicInteger asked = countLoadMore(adapter);
        // Row 2 is the third and last row; binding it sets paging off.
        row(v, 2);
        await(() -> !adapter.isLoadMoreEnable());
        // The empty next page added nothing, so the three goods stay.
        assertEquals(3, adapter.getData().size());

        // Category 2 (男装) by price up / down (9 / 10), sales up (1), commission up (5). A tab keeps toggling
        // while tapped again; coming from another tab it starts up again.
        String priceUp = "600008 600001 600009", priceDown = "600009 600001 600008", salesUp = "600009 600008 600001";
        // The count is taken before the sort tab, so the await below sees requests from the new
        // list only.
        int before = asked.get();
        tap(v, R.id.ll_tab_3, adapter, priceUp);
        // The new sort pages again: shown to its end, the list asks for the next page by itself.
        await(() -> row(v, 2) != null && asked.get() > before);
        await(() -> !adapter.isLoadMoreEnable());
        // A second tap on the same tab reverses price up into price down, and a third tap brings
        // price up back.
        tap(v, R.id.ll_tab_3, adapter, priceDown);
        tap(v, R.id.ll_tab_3, adapter, priceUp);
        // Tapping another tab starts that tab ascending, regardless of the previous tab's
        // direction.
        tap(v, R.id.ll_tab_2, adapter, salesUp);
        tap(v, R.id.ll_tab_3, adapter, priceUp);
        tap(v, R.id.ll_tab_2, adapter, salesUp);
        // Tab 4, reached from tab 2, also starts ascending and gives this order.
        tap(v, R.id.ll_tab_4, adapter, "600008 600001 600009");
        tap(v, R.id.tv_tab_1, adapter, "600001 600008 600009");
        assertEquals(3, adapter.getData().size());

        // Favourite on, then off, on a category row.
        GoodsModel item = adapter.getItem(0);
        row(v, 0).findViewById(R.id.iv_favorite_icon).performClick();
        await(item::isFavorite);
        row(v, 0).findViewById(R.id.iv_favorite_icon).performClick();
        await(() -> !item.isFavorite());

        SmartRefreshLayout refresh = v.findViewById(R.id.smart_refresh);
        pull(refresh);
        await(() -> !refresh.isRefreshing());
    }

    @Test
    public void failedGoodsPageEndsThePull() throws Exception {
        // The old value is saved so the finally block can restore it for later tests in the same
        // JVM.
        String base = System.getProperty("hqts.base.url");
        // A closed port makes every request fail, so both pages take their error path.
        System.setProperty("hqts.base.url", "http://127.0.0.1:" + TestSupport.closedPort() + "/");
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            SmartRefreshLayout first = page(HomeChildNewFragmentFirst.class).getView().findViewById(R.id.smart_refresh);
            SmartRefreshLayout category = page(HomeChildNewFragment.class).getView().findViewById(R.id.smart_refresh);
            pull(first);
            pull(category);
            // Both spinners must stop after the failures; one left refreshing would make the await
            // time out.
            await(() -> !first.isRefreshing() && !category.isRefreshing());
        } finally {
            System.setProperty("hqts.base.url", base);
        }
    }

    @Test
    public void oldHomeMarqueeIsReplacedOnRefresh() throws Exception {
        // Fragment transactions run later, so the test awaits the view before looking up the
        // marquee.
        HomeFragment home = new HomeFragment();
        main.switchFragment(home);
        await(() -> home.getView() != null);
        ViewGroup marquee = home.getView().findViewById(R.id.home_message_marqueeView);
        await(() -> marquee.getChildCount() == 2);
        // Same probe as in the feed test: two children after the pull proves the old items were
        // replaced.
        marquee.addView(new View(main));
        pull(home.getView().findViewById(R.id.smart_refresh));
        await(() -> marquee.getChildCount() == 2);
    }

    @Test
    public void replacedPagerFragmentIsShown() {
        ViewPager pager = new ViewPager(main);
        // The pager gets an id and a place in the content view so the adapter's fragments have a
        // container in the activity.
        pager.setId(View.generateViewId());
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(pager);
        Fragment old = new Fragment(), replacement = new Fragment();
        ArrayList<Fragment> list = new ArrayList<>(Arrays.asList(old, new Fragment()));
        HomeFragmentAdapter adapter = new HomeFragmentAdapter(main.getSupportFragmentManager(), list);
        pager.setAdapter(adapter);
        // Laying out makes the pager create its current pages, which is what adds old.
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 1000);
        assertTrue(old.isAdded());
        // Position 0 gets a different fragment; the assertions follow without any await, so the
        // swap must be complete when notifyDataSetChanged returns.
        list.set(0, replacement);
        adapter.notifyDataSetChanged();
        assertTrue(replacement.isAdded());
        assertFalse(old.isAdded());
    }
}
