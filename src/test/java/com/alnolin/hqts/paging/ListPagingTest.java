/*
 * Opens the limited-shopping list in its activity mode and scrolls it to the end again and again,
 * so that load-more fetches each next page until a page comes back empty and load-more is switched
 * off. It then checks that the goods from all pages stay in arrival order and that the screen
 * shows the activity's title.
 */
package com.alnolin.hqts.paging;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.TestSupport;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.ui.limitShopping.LimitSHoppingActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListPagingTest {

    /** The activity list pages with load-more: page 1 holds all 3 goods, page 2 comes back empty and the list ends. */
    @Test
    public void activityListEndsWhenNextPageIsEmpty() {
        TestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LimitSHoppingActivity.class);
        intent.putExtra("pageType", 2);
        intent.putExtra("activityId", "1");
        LimitSHoppingActivity activity = Robolectric.buildActivity(LimitSHoppingActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycle_goods_more);
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();

        // The user scrolls to the end of the list until it stops offering more.
        TestSupport.await(() -> {
            // Each round runs 20 ms of main-thread work, so responses are delivered between
            // scrolls.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // Scrolling to the last item is what triggers the adapter's load-more. The loop stops
            // only when all 3 goods are in and load-more is off.
            list.scrollToPosition(adapter.getItemCount() - 1);
            return adapter.getData().size() == 3 && !adapter.isLoadMoreEnable();
        });
        // Lets pending main-thread work finish, so the list is settled before its ids are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestSupport.await(() -> true);

        List<String> ids = new ArrayList<>();
        for (Object goods : adapter.getData()) {
            ids.add(((GoodsModel) goods).getCommodityId());
        }
        assertEquals(Arrays.asList("600001", "600002", "700001"), ids);
        assertTrue(TestSupport.texts(activity).contains("夏日清凉节"));
    }
}
