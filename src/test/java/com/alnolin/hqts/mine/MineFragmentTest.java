/*
 * Tests the 我的 tab of MainActivity against stubs/server, logged in or out. openMine builds
 * MainActivity, selects the tab at grid position 2 and keeps the MineFragment found in the
 * fragment manager. When logged in, it waits until the backend profile has drawn the user name.
 * text reads views of that fragment, and click taps one, runs the main looper and returns the
 * intent it started, or null. open checks that such an intent targets the expected activity and
 * builds it, so screens reached from the tab can be inspected in turn.
 */
package com.alnolin.hqts.mine;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.R;
import com.alnolin.hqts.TestSupport;
import com.alnolin.hqts.event.LoginEvent;
import com.alnolin.hqts.ui.accountMoney.AccountMoneyActivity;
import com.alnolin.hqts.ui.goodCoupons.GoodCouponsFragment;
import com.alnolin.hqts.ui.invite.InviteFriendActivity;
import com.alnolin.hqts.ui.localwebView.LocalWebViewActivity;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.alnolin.hqts.ui.main.MainActivity;
import com.alnolin.hqts.ui.mine.MineFragment;
import com.alnolin.hqts.ui.orderRecord.OrderRecordActivity;
import com.alnolin.hqts.ui.setting.SettingActivity;
import com.alnolin.hqts.utils.MoneyUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab inside MainActivity against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Both fields are set by openMine, which every test calls first; text and click use mine and
     * main without checking them.
     */
    private MainActivity main;
    private MineFragment mine;

    /** Opens MainActivity and taps the 我的 tab; with a login, waits for the profile refresh. */
    private void openMine(boolean loggedIn) {
        TestSupport.server();
        // utilcode's SPUtils keeps its instances across tests: start from a clean store
        SPUtils.getInstance("sp_user_info").clear();
        if (loggedIn) {
            // The login goes into the store before MainActivity is built, so the tab starts out
            // logged in.
            TestSupport.login();
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView tabs = main.findViewById(R.id.gv_main_bottom);
        // The grid click is made with a null view; position 2 selects the 我的 tab, and idling lets
        // the fragment transaction run before the fragments are searched.
        tabs.performItemClick(null, 2, 2);
        shadowOf(getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = (MineFragment) f;
            }
        }
        if (loggedIn) {
            // The name comes from the profile refresh, so waiting for it means the other backend
            // fields have been drawn too.
            TestSupport.await(() -> "小欢".equals(text(R.id.tv_user_name)));
        }
    }

    private String text(int id) {
        // This goes through the fragment's current view, so it reflects a view made again after
        // detach and attach.
        return ((TextView) mine.getView().findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        mine.getView().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        // Null means the click started nothing, which several tests assert.
        return shadowOf(main).getNextStartedActivity();
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // Checking the component first makes a wrong target fail as an assertion rather than as a
        // broken build of the wrong activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void profileVipTeamAndEarningsComeFromTheBackend() {
        openMine(true);
        assertEquals("普通会员", text(R.id.tv_vip_title));
        assertEquals("升级掌柜", text(R.id.tv_tip_vip));
        assertEquals("3", text(R.id.tv_one_num));
        assertEquals("5", text(R.id.tv_two_num));
        // the user's total money, not the estimated profit
        assertEquals(MoneyUtils.format(5200), text(R.id.tv_total_money));
        // The grade is also written to sp_user_info as an int, not only shown.
        assertEquals(2, SPUtils.getInstance("sp_user_info").getInt("user_grade"));
    }

    @Test
    public void unreadBadgeAndMessagesPage() {
        openMine(true);
        TestSupport.await(() -> mine.getView().findViewById(R.id.tv_message_count).getVisibility() == View.VISIBLE);
        assertEquals("2", text(R.id.tv_message_count));
        Intent page = click(R.id.ll_message);
        assertEquals(LocalWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(EricApp.getBaseUrl() + "message/index", page.getStringExtra("url"));
        // Opening the messages page hides the unread badge as soon as the click has run.
        assertEquals(View.GONE, mine.getView().findViewById(R.id.tv_message_count).getVisibility());
    }

    @Test
    public void accountWebPages() {
        openMine(true);
        // ids and paths are parallel arrays: three entries lead to myteam and the others to their
        // own path under EricApp.getBaseUrl().
        int[] ids = {R.id.ll_mine_one, R.id.ll_mine_two, R.id.iv_my_group, R.id.iv_team_income,
                R.id.ll_mine_help, R.id.ll_mine_server, R.id.ll_mine_new};
        String[] paths = {"myteam", "myteam", "myteam", "report", "guide", "contact", "fresh/index"};
        for (int i = 0; i < ids.length; i++) {
            Intent page = click(ids[i]);
            assertEquals(LocalWebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(EricApp.getBaseUrl() + paths[i], page.getStringExtra("url"));
        }
    }

    @Test
    public void loginGateAndNoNetwork() {
        openMine(false);
        assertEquals("未登录", text(R.id.tv_user_name));
        int[] gated = {R.id.rl_user_info, R.id.ll_invite_friend, R.id.ll_good_coupons, R.id.ll_account_income,
                R.id.rl_vip_layout, R.id.ll_mine_one, R.id.ll_mine_two, R.id.iv_to_setting, R.id.iv_team_income,
                R.id.iv_order_record, R.id.ll_find_order, R.id.iv_my_group, R.id.ll_message, R.id.ll_my_collect};
        for (int id : gated) {
            // Each view in gated sends a logged-out user to LoginActivity instead of its own page.
            assertEquals(LoginActivity.class.getName(), click(id).getComponent().getClassName());
        }
        // Help is not gated, so it opens its web page even when logged out.
        assertEquals(LocalWebViewActivity.class.getName(), click(R.id.ll_mine_help).getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network only after the gated checks means those earlier clicks ran
        // with a network.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Without a network, help starts nothing and shows the check-network toast instead.
        assertNull(click(R.id.ll_mine_help));
        assertEquals(main.getString(R.string.please_check_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteFriends() {
        openMine(true);
        InviteFriendActivity invite = open(InviteFriendActivity.class, click(R.id.ll_invite_friend));
        assertTrue(TestSupport.texts(invite).contains("888888"));
    }

    @Test
    public void accountMoney() {
        openMine(true);
        AccountMoneyActivity money = open(AccountMoneyActivity.class, click(R.id.ll_account_income));
        assertEquals(MoneyUtils.format(880), ((TextView) money.findViewById(R.id.tv_balance_money)).getText().toString());
    }

    @Test
    public void orderRecordsListTheUsersOwnOrdersNewestFirst() {
        openMine(true);
        OrderRecordActivity records = open(OrderRecordActivity.class, click(R.id.iv_order_record));
        RecyclerView list = records.findViewById(R.id.recycle_order_record);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Two of the three orders are this user's; a page shorter than 20 ends paging.
        TestSupport.await(() -> adapter.getData().size() == 2 && !adapter.isLoadMoreEnable());
        // The list is laid out so its rows exist as views; otherwise TestSupport.texts would find
        // no order text.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        List<String> texts = TestSupport.texts(records);
        // indexOf gives each order number's position in the collected texts, so a smaller index
        // means that row comes higher in the list.
        assertTrue(texts.indexOf("订单号：2234567890124") < texts.indexOf("订单号：1234567890123"));
        assertTrue(texts.contains("已结算"));
        assertTrue(texts.contains("付款金额 ¥29.90    预估收益 ¥1.40"));
        assertFalse(texts.contains("暂无订单记录"));
    }

    @Test
    public void settingsLogOut() {
        openMine(true);
        SettingActivity setting = open(SettingActivity.class, click(R.id.iv_to_setting));
        assertTrue(TestSupport.texts(setting).contains("小欢"));
        setting.findViewById(R.id.tv_login_out).performClick();
        // Idling runs the logout's queued work, after which the settings screen is finishing and
        // the tab already shows the logged-out name.
        shadowOf(getMainLooper()).idle();
        assertTrue(setting.isFinishing());
        assertEquals("", SPUtils.getInstance("sp_user_info").getString("user_id"));
        assertEquals("未登录", text(R.id.tv_user_name));
    }

    @Test
    public void goodCouponsShortcutOpensTheGoodCouponsTab() {
        openMine(true);
        // The shortcut starts no activity, so the returned intent is ignored and the fragment
        // manager is searched instead.
        click(R.id.ll_good_coupons);
        Fragment coupons = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoodCouponsFragment) {
                coupons = f;
            }
        }
        // The coupons tab must be attached and visible while 我的 is hidden, that is, a tab switch
        // inside MainActivity.
        assertTrue(coupons != null && coupons.isAdded() && !coupons.isHidden());
        assertTrue(mine.isHidden());
    }

    /** The tab's view is destroyed and made again while the fragment lives on: it comes back and redraws on login. */
    @Test
    public void viewMadeAgainRedrawsOnLogin() {
        openMine(false);
        // Detaching destroys the tab's view while the fragment stays in the manager, and the event
        // posted then must not fail for lack of a view.
        main.getSupportFragmentManager().beginTransaction().detach(mine).commitNow();
        EventBus.getDefault().post(new LoginEvent());
        main.getSupportFragmentManager().beginTransaction().attach(mine).commitNow();
        assertEquals("未登录", text(R.id.tv_user_name));
        TestSupport.login();
        SPUtils.getInstance("sp_user_info").put("user_wx_nickname", "小欢");
        // The name is asserted right after the post without idling, so the redraw has to happen
        // within the post call on the new view.
        EventBus.getDefault().post(new LoginEvent());
        assertEquals("小欢", text(R.id.tv_user_name));
    }

    @Test
    public void miniAppIsInDevelopment() {
        openMine(true);
        // No intent is started: the tap only shows a toast and the tab stays shown.
        assertNull(click(R.id.ll_mini_app));
        assertEquals("功能正在开发中...", ShadowToast.getTextOfLatestToast());
        assertFalse(mine.isHidden());
    }
}
