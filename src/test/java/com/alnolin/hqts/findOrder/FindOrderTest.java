/*
 * Tests of the find-order screen against the stub server. Each test clears the stored user info,
 * logs in and builds a fresh FindOrderActivity; search types a number, taps the search icon and
 * drains the main looper. A found order starts FindOrderSuccessActivity, and its intent alone
 * renders the order details. Blank input, the keyboard's Done action and an unknown number each
 * answer with their tip toast.
 */
package com.alnolin.hqts.findOrder;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alnolin.hqts.R;
import com.alnolin.hqts.TestSupport;
import com.alnolin.hqts.ui.findOrder.FindOrderActivity;
import com.alnolin.hqts.ui.findOrder.FindOrderSuccessActivity;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find an order by its number against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class FindOrderTest {
    private FindOrderActivity find;

    @Before
    public void openScreen() {
        // Clearing before login means the user data holds only what login stores, whatever an
        // earlier test left behind.
        SPUtils.getInstance("sp_user_info").clear();
        TestSupport.login();
        find = Robolectric.buildActivity(FindOrderActivity.class).setup().get();
    }

    private void search(String number) {
        ((EditText) find.findViewById(R.id.et_order_num)).setText(number);
        find.findViewById(R.id.iv_find_order_search).performClick();
        // Idling runs the main-thread work queued by the click, such as the empty-input toast; the
        // network answer may come later, which is why callers still await.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void foundOrderShowsItsDetails() {
        search("1234567890123");
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        TestSupport.await(() -> shadowOf(find).peekNextStartedActivity() != null);
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(FindOrderSuccessActivity.class.getName(), next.getComponent().getClassName());
        // The success screen is built from the intent the find screen sent, so every detail
        // checked comes only from its extras.
        List<String> texts = TestSupport.texts(Robolectric.buildActivity(FindOrderSuccessActivity.class, next).setup().get());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("已付款", "淘宝  13800000001",
                "天猫 纯棉短袖T恤 男士夏季宽松", "¥29.90", "¥3.50", "1.40", "1234567890123", "暂无")));
    }

    @Test
    public void emptyInputAndUnknownOrderAnswerWithTheirTips() {
        // Input of only spaces counts as empty and gives the first tip.
        search("  ");
        assertEquals(find.getString(R.string.find_order_tip1), ShadowToast.getTextOfLatestToast());
        // The reset matters because the next expected text is the same: without it, the old toast
        // would satisfy the assert.
        ShadowToast.reset();
        ((EditText) find.findViewById(R.id.et_order_num)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(find.getString(R.string.find_order_tip1), ShadowToast.getTextOfLatestToast());

        search("999");
        TestSupport.await(() -> find.getString(R.string.find_order_tip2).equals(ShadowToast.getTextOfLatestToast()));
        // An unknown number gives only the tip and starts no screen.
        assertNull(shadowOf(find).getNextStartedActivity());

        // Opened with no extras, the success screen has no order to show and answers with the
        // generic error tip.
        Robolectric.buildActivity(FindOrderSuccessActivity.class).setup();
        assertEquals(find.getString(R.string.message_error_tip), ShadowToast.getTextOfLatestToast());
    }
}
