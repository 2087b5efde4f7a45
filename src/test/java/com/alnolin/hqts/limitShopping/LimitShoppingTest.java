/*
 * Drives LimitSHoppingActivity under Robolectric in its two modes: the limited-time list chosen by
 * pageType 1, and one activity's goods, reached through JumpUtils.openUrl or through pageType 2
 * with an activityId. Each test builds the screen with open and waits until the SearchGoodsAdapter
 * behind recycle_goods_more holds the expected number of goods. It then checks the title, the
 * header, paging and the favourite star. row forces a layout so that list rows exist as views
 * before a star is clicked. The favourite is confirmed on the GoodsModel taken from the adapter
 * before the click.
 */
package com.alnolin.hqts.limitShopping;

import static com.alnolin.hqts.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.TestSupport;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.ui.limitShopping.LimitSHoppingActivity;
import com.alnolin.hqts.ui.search.SearchGoodsAdapter;
import com.alnolin.hqts.ui.widget.dialog.BottomShareDialog;
import com.alnolin.hqts.utils.JumpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** LimitSHoppingActivity as the limited-time list and as an activity's goods. */
@RunWith(RobolectricTestRunner.class)
public class LimitShoppingTest {

    private static LimitSHoppingActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and making it visible before
        // the test touches any view.
        return Robolectric.buildActivity(LimitSHoppingActivity.class, intent).setup().get();
    }

    /**
     * The cast holds only while recycle_goods_more is backed by a SearchGoodsAdapter; every
     * assertion on data, header, footer and load-more goes through it.
     */
    private static SearchGoodsAdapter goods(Activity a) {
        return (SearchGoodsAdapter) ((RecyclerView) a.findViewById(R.id.recycle_goods_more)).getAdapter();
    }

    private static View row(Activity a, int adapterPosition) {
        RecyclerView list = a.findViewById(R.id.recycle_goods_more);
        // A RecyclerView creates and binds row views only during layout. Measuring it at 720 by
        // 3000 pixels and laying it out gives the leading rows a view holder; without this,
        // findViewHolderForAdapterPosition returns null and itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 3000);
        return list.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    @Test
    public void limitedTimeListArrivesWholeAndTogglesFavourites() {
        TestSupport.login();
        // pageType 1 selects the limited-time list; no activityId is needed for it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LimitSHoppingActivity.class).putExtra("pageType", 1);
        LimitSHoppingActivity a = open(intent);
        await(() -> goods(a).getData().size() == 5);
        assertEquals(a.getString(R.string.activity_title_limite_shopping), ((TextView) a.findViewById(R.id.tv_layout_title)).getText().toString());
        // The right-hand title view stays hidden in this mode, whereas the activity mode uses it
        // as the share button.
        assertEquals(View.GONE, a.findViewById(R.id.tv_layout_right).getVisibility());
        // Load-more is already off after the first answer, so this list is shown in one piece and
        // never paged.
        assertTrue(!goods(a).isLoadMoreEnable());

        // The model is read before the click so the star is checked on the same object the row
        // shows. With no header here, adapter position 0 is item 0.
        GoodsModel first = goods(a).getItem(0);
        row(a, 0).findViewById(R.id.iv_favorite_icon).performClick();
        await(first::isFavorite);
    }

    @Test
    public void activityLinkShowsItsGoodsAndSharesThePoster() {
        TestSupport.login();
        // The storage permission is granted in advance for the poster share at the end of this
        // test.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // openUrl only records a start request on the shadow of from. The test then builds
        // LimitSHoppingActivity itself from that recorded intent.
        JumpUtils.openUrl(from, "activity:1");
        LimitSHoppingActivity a = open(Shadows.shadowOf(from).getNextStartedActivity());
        await(() -> goods(a).getData().size() == 3);
        assertEquals("夏日清凉节", ((TextView) a.findViewById(R.id.tv_layout_title)).getText().toString());
        assertEquals(1, goods(a).getHeaderLayoutCount());   // the activity's picture above the list

        // The row position counts the header; the star lands on the tapped goods.
        GoodsModel second = goods(a).getItem(1);
        row(a, 2).findViewById(R.id.iv_favorite_icon).performClick();
        await(second::isFavorite);

        // Load more: page 2 is empty, paging ends with the same three goods.
        a.onLoadMoreRequested();
        await(() -> !goods(a).isLoadMoreEnable());
        assertEquals(3, goods(a).getData().size());

        // TestSupport.click is used here rather than performClick, and the result is awaited
        // through the fragment manager under the tag BottomShareDialog.
        TestSupport.click(a.findViewById(R.id.tv_layout_right));
        await(() -> a.getSupportFragmentManager().findFragmentByTag("BottomShareDialog") instanceof BottomShareDialog);
    }

    @Test
    public void unknownActivityReachesTheErrorCallback() {
        // No login here, unlike the other two tests; only the server is prepared.
        TestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LimitSHoppingActivity.class)
                .putExtra("pageType", 2).putExtra("activityId", "999");
        LimitSHoppingActivity a = open(intent);
        // The activity id 999 matches no activity, so the failure has to surface as a toast while
        // the list stays empty and gains no load-more footer.
        await(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, goods(a).getData().size());
        assertEquals(0, goods(a).getFooterLayoutCount());
    }
}
