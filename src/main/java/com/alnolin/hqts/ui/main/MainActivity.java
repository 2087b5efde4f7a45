/*
 * Hosts the bottom tab bar and swaps the fragments shown above it, and also handles the app's
 * log-out. Tabs live in a GridView backed by MainTabAdapter; a click maps the tab's enum to a
 * fragment, and switchFragment hides the current one and adds or shows the target. Its presenter
 * fetches the coupon "new" tag on every resume and the grade rates on each RefreshEvent. Both
 * results come back through onDataLoaded as request type 1 or 2. LoginRequiredEvent is turned into
 * a "LoginOut" broadcast, which this activity's own receiver handles. EventBus and the receiver
 * are registered in initView and released in onDestroy.
 */
package com.alnolin.hqts.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import butterknife.BindView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.event.LoginEvent;
import com.alnolin.hqts.event.LoginRequiredEvent;
import com.alnolin.hqts.event.RateRefreshEvent;
import com.alnolin.hqts.event.RefreshEvent;
import com.alnolin.hqts.event.SwitchTabEvent;
import com.alnolin.hqts.model.CouponsNewTagModel;
import com.alnolin.hqts.model.GradeRateModel;
import com.alnolin.hqts.model.MainTabEnum;
import com.alnolin.hqts.model.MainTabInfo;
import com.alnolin.hqts.ui.goodCoupons.GoodCouponsFragment;
import com.alnolin.hqts.ui.home.HomeNewFragment;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.alnolin.hqts.ui.mine.MineFragment;
import com.alnolin.hqts.ui.widget.dialog.CouponsSearchDialog;
import com.alnolin.hqts.utils.ClipboardUtils;
import com.alnolin.hqts.utils.SignUtils;
import com.alnolin.hqts.utils.StorageUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener, MainContract.MainView {

    @BindView(R.id.gv_main_bottom)
    GridView gvMainBottom;

    /**
     * Time of the last back press in milliseconds, used for the two-press exit within 2000 ms.
     */
    private long lastBackPressTime;
    /**
     * Positions matter: index 1 is taken as the good-coupons tab in onItemClick and onDataLoaded,
     * and selectTab maps 0, 1 and 2 by hand.
     */
    private ArrayList<MainTabInfo> tabs;

    private Fragment homeFragment;
    private Fragment welfareFragment;
    private Fragment goodCouponsFragment;
    private Fragment mineFragment;
    /**
     * The fragment currently shown; switchFragment hides it before showing another.
     */
    private Fragment currentFragment;
    private FragmentManager fragmentManager;

    private MainTabAdapter tabAdapter;

    /**
     * "LoginOut" (login required, or log-out in the settings): the stored login is cleared, LoginEvent
     * redraws the Mine tab as logged out, and the login screen is opened.
     */
    private final BroadcastReceiver loginOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SPUtils.getInstance("sp_user_info").clear();
            EventBus.getDefault().post(new LoginEvent());
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
        }
    };


    @Override
    protected BaseContract.BasePresenter createPresenter() {
        return newPresenter();
    }

    protected MainPresenterImpl newPresenter() {
        return new MainPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {

        // Checked first because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // From API 33 a receiver registered at runtime must say whether it is exported; as not
        // exported, it gets only broadcasts from inside the app, such as the one onLoginRequired
        // sends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginOutReceiver, new IntentFilter("LoginOut"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginOutReceiver, new IntentFilter("LoginOut"));
        }

        // The order added here fixes the positions 0, 1 and 2 used throughout this class.
        tabs = new ArrayList<>();
        tabs.add(new MainTabInfo(R.mipmap.main_tab_no_1, R.mipmap.main_tab_yes_1, "首页", MainTabEnum.HOME));
        tabs.add(new MainTabInfo(R.mipmap.main_tab_no_3, R.mipmap.main_tab_yes_3, "好货", MainTabEnum.GOODCOUPONS));
        tabs.add(new MainTabInfo(R.mipmap.main_tab_no_4, R.mipmap.main_tab_yes_4, "我的", MainTabEnum.MINE));

        gvMainBottom.setAdapter(tabAdapter = new MainTabAdapter(this));
        tabAdapter.setItems(tabs);
        gvMainBottom.setOnItemClickListener(this);

        fragmentManager = getSupportFragmentManager();

        // Home is shown first via replace. The other fragments are created now but added to the
        // container only on their first switch.
        currentFragment = homeFragment = new HomeNewFragment();
        goodCouponsFragment = new GoodCouponsFragment();
        mineFragment = new MineFragment();

        fragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss lets the transaction run even after the state is saved, at the
        // cost of losing it if the activity is restored.
        fragmentManager.beginTransaction()
                .replace(R.id.rl_fragment_container, homeFragment)
                .commitAllowingStateLoss();
        tabAdapter.setSelectedIndex(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断剪贴板的内容
        CharSequence text = ClipboardUtils.getText();
        if (!TextUtils.isEmpty(text)) {
            String str = text.toString().trim();
            // Non-blank clipboard text that differs from "copy_content" in the default SPUtils
            // store opens the search dialog. That store is separate from "sp_user_info", so
            // log-out does not reset it.
            if (!TextUtils.isEmpty(str) && !str.equals(SPUtils.getInstance().getString("copy_content"))) {
                CouponsSearchDialog.getInstance().show(getSupportFragmentManager(), "SmartSearchCouponsDialog");
            }
        }

        //请求查询ico标签
        loadCouponsTag();

    }


    //记录最后一次点击的时间,用来实现双击回到顶部
    private long lastHomeClickTime;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MainTabInfo mainTabInfo = tabs.get(position);
        switch (mainTabInfo.getTabEnum()) {
            case HOME:
                LogUtils.e(System.currentTimeMillis() - lastHomeClickTime);
                // Two Home clicks within 300 ms scroll to the top: clicks at 1000 and 1200 ms
                // differ by 200. The time is stored after the check, so each click is compared
                // with the one before.
                if (System.currentTimeMillis() - lastHomeClickTime < 300) {
                    ((HomeNewFragment)homeFragment).scrollToTop();
                }
                this.lastHomeClickTime = System.currentTimeMillis();
                switchFragment(homeFragment);
                break;
            case WELFARE:
                switchFragment(welfareFragment);
                break;
            case GOODCOUPONS:
                switchFragment(goodCouponsFragment);
                // The red dot on the good-coupons tab is cleared on the first visit after it
                // appears, and the bar is redrawn only when it was shown.
                if (tabs.get(1).isShowRed()) {
                    tabs.get(1).setShowRed(false);
                    this.tabAdapter.notifyDataSetChanged();
                }
                break;
            case MINE:
                switchFragment(mineFragment);
                break;
        }
        // Runs for every click, even when switchFragment did nothing because the tab was already
        // shown.
        this.tabAdapter.setSelectedIndex(position);
    }

    public void switchFragment(Fragment targetFragment) {
        // Returning here avoids a transaction that would hide and show the same fragment.
        if (currentFragment == targetFragment) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Fragments are hidden, never removed, so each keeps its view and state between tab
        // switches.
        if (!targetFragment.isAdded()) {
            fragmentTransaction
                    .hide(currentFragment)
                    .add(R.id.rl_fragment_container, targetFragment)
                    .commitAllowingStateLoss();
        } else {
            fragmentTransaction
                    .hide(currentFragment)
                    .show(targetFragment)
                    .commitAllowingStateLoss();
        }
        currentFragment = targetFragment;
    }

    @Subscribe
    public void onSwitchTab(SwitchTabEvent event) {
        // The event supplies the fragment instance. Only the fragment changes; the tab bar's
        // selected index stays as it was, unlike in selectTab.
        switchFragment(event.getTabFragment());

    }

    @Subscribe
    public void onLoginRequired(LoginRequiredEvent event) {
        // Login being required is handled by broadcasting "LoginOut"; loginOutReceiver above
        // clears the stored login and opens the login screen.
        Intent intent = new Intent();
        intent.setAction("LoginOut");
        sendBroadcast(intent);
    }

    @Subscribe
    public void refreshRate(RefreshEvent event) {
        // Posted by saveLoginInfo after a login, so grade rates are fetched for the new user.
        loadGradeRate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press, or one more than 2000 ms after the last, only shows the toast; a
            // second press within 2000 ms finishes the activity.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Consuming the key means the default back handling never runs for this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Highlights the tab before switching; an index outside 0 to 2 changes the highlight but not
     * the fragment.
     */
    public void selectTab(int index) {
        tabAdapter.setSelectedIndex(index);
        switch (index) {
            case 0:
                switchFragment(homeFragment);
                break;
            case 1:
                switchFragment(goodCouponsFragment);
                break;
            case 2:
                switchFragment(mineFragment);
                break;
        }

    }


    private void loadCouponsTag() {
        String user_id = SPUtils.getInstance("sp_user_info").getString("user_id");
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(user_id)) {
            // The user id goes in only when logged in, so a logged-out request carries just "time"
            // and "sign".
            map.put("a", user_id);
        }
        // Sends the time of the last successful tag response, or the current time in milliseconds
        // if none is stored yet.
        map.put("time",
                TextUtils.isEmpty(SPUtils.getInstance().getString("coupons_time")) ?
                        String.valueOf(new Date().getTime()) : SPUtils.getInstance().getString("coupons_time"));
        // The signature is added last because it must cover every other entry; a key put after
        // this line would not be signed.
        map.put("sign", SignUtils.sign(map));
        ((MainPresenterImpl) mPresenter).requestCouponsTag(map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Must match the registration in initView; otherwise the registered receiver would leak.
        unregisterReceiver(loginOutReceiver);
        try {
            // The cache directory is emptied each time this activity is destroyed; any failure is
            // silently ignored.
            FileUtils.deleteAllInDir(StorageUtils.getCacheDir(this));
            LogUtils.e("清除缓存了");
        } catch (Exception e) {
        }

    }

    /**
     * Unlike loadCouponsTag, this request carries no time or signature, only the optional user id.
     */
    public void loadGradeRate() {
        String user_id = SPUtils.getInstance("sp_user_info").getString("user_id");
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(user_id)) {
            map.put("a", user_id);
        }
        ((MainPresenterImpl) mPresenter).requestGradeRate(map);
    }

    @Override
    public void onDataLoaded(int requestType, Object data) {
        // Request types come from MainPresenterImpl: 1 is the coupon tag and 2 is the grade rate.
        switch (requestType) {
            case 1:
                // 好货新标签
                CouponsNewTagModel model = (CouponsNewTagModel) data;
                tabs.get(1).setShowRed(model.isIsNew());
                tabAdapter.notifyDataSetChanged();
                // Stored only after a successful response, so the next loadCouponsTag sends the
                // time of this one.
                SPUtils.getInstance().put("coupons_time", String.valueOf(new Date().getTime()));
                break;

            case 2:
                // 等级费率
                GradeRateModel gradeRateModel = (GradeRateModel) data;
                // Overwrites the "user_grade" written by saveLoginInfo with the grade-rate
                // response.
                SPUtils.getInstance("sp_user_info").put("user_grade", gradeRateModel.getVipId());

                // Rates are stored as strings through String.valueOf, so readers must parse them
                // back.
                SPUtils.getInstance("sp_user_info").put("user_normal_rate", String.valueOf(gradeRateModel.getProfitToSelfRate()));
                SPUtils.getInstance("sp_user_info").put("user_vip_rate", String.valueOf(gradeRateModel.getToAdvanceAwardRate()));
                SPUtils.getInstance("sp_user_info").put("user_vip_super_rate", String.valueOf(gradeRateModel.getSupremoAwardRate()));
                // Posted only after all three rates are stored, so subscribers read the new
                // values.
                EventBus.getDefault().post(new RateRefreshEvent());
                break;
        }
    }

    /**
     * Failures of both requests are dropped without any message to the user.
     */
    @Override
    public void onErrorMessage(int requestType, String errorMessage) {

    }
}
