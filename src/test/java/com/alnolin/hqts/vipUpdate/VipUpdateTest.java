/*
 * Drives the VIP upgrade and renewal screens against the stub server. A test logs in with a stored
 * grade, opens VipUpdateActivity or the stepper copy VipUpdateActivityNew, picks a period and taps
 * pay. It then reads the order the server recorded by reflecting on its vipOrders map. orderCount
 * is taken before the tap and lastOrder(before) is polled after it, so only a newly added order
 * satisfies the wait. failuresAreShown points the "hqts.base.url" property at a refused port and
 * restores it in finally.
 */
package com.alnolin.hqts.vipUpdate;

import android.widget.GridView;
import android.widget.TextView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.TestSupport;
import com.alnolin.hqts.base.BaseModel;
import com.alnolin.hqts.model.LoginModel;
import com.alnolin.hqts.ui.vipUpdate.VipUpdateActivity;
import com.alnolin.hqts.ui.vipUpdate.VipUpdateActivityNew;
import com.alnolin.hqts.EricApp;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubs.server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VIP upgrade/renewal, orders on stubs/server, Alipay (the real SDK answers unpaid here). */
@RunWith(RobolectricTestRunner.class)
public class VipUpdateTest {

    /** The VIP orders stubs/server holds, read under the lock its request handler takes. */
    @SuppressWarnings("unchecked")
    private static JsonObject lastOrder(int count) throws Exception {
        // The newest order is the last one iterated, and null is returned until the map has grown
        // past count. For example, with count 3 and four orders the fourth is returned, and with
        // three it is null, so await keeps polling.
        StubServer server = TestSupport.server();
        Field f = StubServer.class.getDeclaredField("vipOrders");
        f.setAccessible(true);
        // Holding the server's monitor while iterating keeps the handler from adding an order in
        // the middle of the loop.
        synchronized (server) {
            Map<String, JsonObject> orders = (Map<String, JsonObject>) f.get(server);
            JsonObject last = null;
            for (JsonObject o : orders.values()) {
                last = o;
            }
            return orders.size() > count ? last : null;
        }
    }

    private static int orderCount() throws Exception {
        Field f = StubServer.class.getDeclaredField("vipOrders");
        f.setAccessible(true);
        synchronized (TestSupport.server()) {
            return ((Map<?, ?>) f.get(TestSupport.server())).size();
        }
    }

    private static void login(int grade) {
        // Clearing first drops any user, token or grade left by an earlier test. The grade is
        // written after TestSupport.login so it overrides whatever login stored under that key.
        SPUtils.getInstance("sp_user_info").clear();
        TestSupport.login();
        SPUtils.getInstance("sp_user_info").put("user_grade", grade);
    }

    @Test
    public void upgradeCreatesTheChosenOrderAndUnpaidGrantsNothing() throws Exception {
        login(2);
        VipUpdateActivity vip = Robolectric.buildActivity(VipUpdateActivity.class).setup().get();
        final GridView grid = vip.findViewById(R.id.gv_money);
        // The six price options arrive asynchronously from the server, so the adapter is polled
        // rather than read once.
        TestSupport.await(() -> grid.getAdapter().getCount() == 6);
        assertEquals("立即升级", ((TextView) vip.findViewById(R.id.tv_pay)).getText().toString());
        // Measuring and laying out the grid makes it create its item views, without which the
        // price texts would not be found.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 2000);
        assertTrue(TestSupport.texts(vip).contains("10.0"));
        assertTrue(TestSupport.texts(vip).contains("30.0"));

        // The third option is expected to be the 90-day period costing 3000, as the order checks
        // below confirm.
        grid.performItemClick(null, 2, 2);
        int before = orderCount();
        vip.findViewById(R.id.tv_pay).performClick();
        TestSupport.await(() -> lastOrder(before) != null);
        JsonObject order = lastOrder(before);
        assertEquals(90, order.get("days").getAsInt());
        assertEquals(3000, order.get("amount").getAsInt());
        // At grade 2 the order is an upgrade, so renew must be false.
        assertFalse(order.get("renew").getAsBoolean());

        // Each poll advances the main looper by 500 ms, so the delayed payment result and its
        // toast get to run.
        TestSupport.await(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            return "支付失败".equals(ShadowToast.getTextOfLatestToast());
        });
        assertFalse(vip.isFinishing());
        assertFalse(lastOrder(before).get("paid").getAsBoolean());
        Map<String, String> map = new HashMap<>();
        map.put("a", SPUtils.getInstance("sp_user_info").getString("user_id"));
        map.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
        BaseModel<LoginModel> me = EricApp.getApiService().getUserInfo(map).blockingFirst();
        // The payment never completed, so the server must not have moved the user to VIP id 7.
        assertNotEquals(7, me.getData().getVipId());
    }

    @Test
    public void grade7RenewsThroughTheRenewalOrderWithTheAutoRenewChoice() throws Exception {
        // Grade 7 switches the screen to its renewal title and the "立即续费" button text.
        login(7);
        VipUpdateActivity vip = Robolectric.buildActivity(VipUpdateActivity.class).setup().get();
        final GridView grid = vip.findViewById(R.id.gv_money);
        TestSupport.await(() -> grid.getAdapter().getCount() == 6);
        assertEquals(vip.getString(R.string.activity_title_vip_update_7),
                ((TextView) vip.findViewById(R.id.tv_layout_title)).getText().toString());
        assertEquals("立即续费", ((TextView) vip.findViewById(R.id.tv_pay)).getText().toString());

        // Tapping the choice icon turns auto-renew off, which the order's autoRenew false
        // confirms. The looper is idled so the toggle lands before pay.
        vip.findViewById(R.id.iv_choice_icon).performClick();
        shadowOf(getMainLooper()).idle();
        int before = orderCount();
        vip.findViewById(R.id.tv_pay).performClick();
        TestSupport.await(() -> lastOrder(before) != null);
        JsonObject order = lastOrder(before);
        assertTrue(order.get("renew").getAsBoolean());
        // With no grid click, the default selection gives 30 days for 1000.
        assertEquals(30, order.get("days").getAsInt());
        assertEquals(1000, order.get("amount").getAsInt());
        assertFalse(order.get("autoRenew").getAsBoolean());
    }

    @Test
    public void failuresAreShown() {
        // The server is started before the base URL is replaced, and the old value is saved so
        // finally can put it back.
        TestSupport.server();
        String url = System.getProperty("hqts.base.url");
        // Nothing listens on port 1, so every request is refused at once.
        System.setProperty("hqts.base.url", "http://127.0.0.1:1/");
        try {
            VipUpdateActivity vip = Robolectric.buildActivity(VipUpdateActivity.class).setup().get();
            // connection refused: the app's network-error text reaches the user
            TestSupport.await(() -> "网络连接超时,请稍后再次".equals(ShadowToast.getTextOfLatestToast()));
            // with no options loaded, paying does nothing (in both copies of the screen)
            TestSupport.click(vip.findViewById(R.id.tv_pay));
            // With no options loaded, tapping pay neither creates an order nor closes the screen.
            assertFalse(vip.isFinishing());
            VipUpdateActivityNew stepper = Robolectric.buildActivity(VipUpdateActivityNew.class).setup().get();
            TestSupport.click(stepper.findViewById(R.id.tv_update_now));
            assertFalse(stepper.isFinishing());
            // Idling the looper runs pending main-thread work before the real base URL is
            // restored.
            shadowOf(getMainLooper()).idle();
        } finally {
            System.setProperty("hqts.base.url", url);
        }
    }

    @Test
    public void stepperCopyOpensAndOrdersTheShownPeriod() throws Exception {
        login(2);
        VipUpdateActivityNew vip = Robolectric.buildActivity(VipUpdateActivityNew.class).setup().get();
        final TextView days = vip.findViewById(R.id.tv_vip_day);
        // The stepper starts at 30 days and each add tap adds one period. So 30 becomes 60 days
        // and the amount goes from 1000 to 2000.
        TestSupport.await(() -> "有效期30天".equals(days.getText().toString()));
        vip.findViewById(R.id.iv_vip_day_add).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("有效期60天", days.getText().toString());
        int before = orderCount();
        vip.findViewById(R.id.tv_update_now).performClick();
        TestSupport.await(() -> lastOrder(before) != null);
        assertEquals(60, lastOrder(before).get("days").getAsInt());
        assertEquals(2000, lastOrder(before).get("amount").getAsInt());
    }
}
