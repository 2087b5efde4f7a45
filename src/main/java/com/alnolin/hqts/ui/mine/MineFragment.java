/*
 * Shows the signed-in user's profile, VIP state and team and earnings figures, read from the
 * "sp_user_info" preferences store, and sends taps on its entries to other screens, most of them
 * only after a login check. Network work goes through the MinePresenterImpl in mPresenter, which
 * reports back through showMessage and onDataResult. On each new view, initView fills the widgets
 * from stored values, registers for LoginEvent and then asks for fresh user info. Every onResume
 * asks for the unread message count. The WeChat path runs authorizeWeChat, then the Umeng
 * callback, then submitWeChatUserInfo, then bindWeChat, and success arrives as result type 3.
 */
package com.alnolin.hqts.ui.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.base.BaseFragment;
import com.alnolin.hqts.event.LoginEvent;
import com.alnolin.hqts.ui.accountMoney.AccountMoneyActivity;
import com.alnolin.hqts.ui.collectionGoods.MyCollectionActivity;
import com.alnolin.hqts.ui.findOrder.FindOrderActivity;
import com.alnolin.hqts.ui.invite.InviteFriendActivity;
import com.alnolin.hqts.ui.localwebView.LocalWebViewActivity;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.alnolin.hqts.ui.main.MainActivity;
import com.alnolin.hqts.ui.orderRecord.OrderRecordActivity;
import com.alnolin.hqts.ui.setting.SettingActivity;
import com.alnolin.hqts.ui.vipUpdate.VipUpdateActivity;
import com.alnolin.hqts.utils.MoneyUtils;
import com.alnolin.hqts.utils.SignUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements MineContract.MineView so the presenter can hand results back through showMessage and
 * onDataResult; the fields below are bound by ButterKnife from fragment_mine.
 */
public class MineFragment extends BaseFragment implements MineContract.MineView {

    /**
     * For grade 5 and above this holds a formatted expiry date; below grade 5 it shows the stored
     * end-time string as it is.
     */
    @BindView(R.id.vip_end_time)
    TextView tvVipEndTime;
    @BindView(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_message_count)
    TextView tvMessageCount;
    @BindView(R.id.tv_yue_tip)
    TextView tvYueTip;
    @BindView(R.id.tv_tip_vip)
    TextView tvTipVip;
    /**
     * The label switches by grade: team total for grade 5 and above, direct subordinates below it.
     */
    @BindView(R.id.tv_team_name)
    TextView tvTeamName;
    @BindView(R.id.tv_vip_title)
    TextView tvVipName;
    @BindView(R.id.tv_one_num)
    TextView tvVipOneNum;
    /**
     * Shows the team total for grade 5 and above, otherwise the second-level count.
     */
    @BindView(R.id.tv_two_num)
    TextView tvVipTwoNum;
    /**
     * Shows the grade-7 amount only when grade is exactly 7, otherwise the general total, both
     * passed through MoneyUtils.format.
     */
    @BindView(R.id.tv_total_money)
    TextView tvVipTotalMoney;

    /**
     * Also a click target: it opens the VIP upgrade screen with request code 1001, which
     * onActivityResult matches.
     */
    @BindView(R.id.rl_vip_layout)
    RelativeLayout rlVipLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Delegates to newMinePresenter so a subclass can swap the presenter; the request methods cast
     * mPresenter to MinePresenterImpl, so any override must still return that type.
     */
    @Override
    protected BaseContract.BasePresenter createPresenter() {
        return newMinePresenter();
    }

    protected MinePresenterImpl newMinePresenter() {
        return new MinePresenterImpl();
    }

    /**
     * Reads only local preferences and makes no network call, so it can run at any time to redraw
     * from cached values; missing ints fall back to the 0 defaults given here.
     */
    public void refreshUserInfoViews() {
        SPUtils.getInstance("sp_user_info").getString("user_phone");
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        String wxNickname = SPUtils.getInstance("sp_user_info").getString("user_wx_nickname");
        String vipName = SPUtils.getInstance("sp_user_info").getString("user_vip_name");
        String vipEndTime = SPUtils.getInstance("sp_user_info").getString("user_vip_end_time");
        // Boxed Long, hence the null check before it is formatted.
        Long vipValidTime = SPUtils.getInstance("sp_user_info").getLong("user_vip_valid_time");
        int grade = SPUtils.getInstance("sp_user_info").getInt("user_grade");
        String wxIcon = SPUtils.getInstance("sp_user_info").getString("user_wx_icon");
        int vipOneNum = SPUtils.getInstance("sp_user_info").getInt("user_vip_one_num", 0);
        int vipTwoNum = SPUtils.getInstance("sp_user_info").getInt("user_vip_two_num", 0);
        int vipTeamNum = SPUtils.getInstance("sp_user_info").getInt("user_vip_team_num", 0);
        int vipTotalMoney = SPUtils.getInstance("sp_user_info").getInt("user_vip_total_money", 0);
        int vip7Money = SPUtils.getInstance("sp_user_info").getInt("user_vip_7_money", 0);
        // The login state is decided only by whether user_id is non-empty; the click handler and
        // the request methods use the same test.
        if (TextUtils.isEmpty(userId)) {
            tvUserName.setText("未登录");
        } else {
            tvUserName.setText(TextUtils.isEmpty(wxNickname) ? "" : wxNickname);
        }

        tvVipName.setText(TextUtils.isEmpty(vipName) ? "未登录" : vipName);

        tvYueTip.setText("累计收益");
        // Worked cases: grade 7 with a non-zero valid time shows the formatted date plus the
        // expiry suffix and the renewal label; grade 5 or 6 gets the other renewal label; grade 5
        // and above with time 0 clears the date and offers the upgrade label.
        if (grade >= 5) {
            if (vipValidTime != null && vipValidTime != 0) {
                // A new formatter is built on each call with the device locale; the pattern puts
                // year, month and day with unit characters between them.
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                String formatTime = TimeUtils.millis2String(vipValidTime, format);
                tvVipEndTime.setText(formatTime + "到期");
                if (grade == 7) {
                    tvTipVip.setText("续费");
                    tvYueTip.setText("累计收益");
                } else {
                    tvTipVip.setText("续费掌柜");
                }

            } else {
                tvVipEndTime.setText("");
                tvTipVip.setText("升级掌柜");
            }
            tvTeamName.setText("团队总人数");
        } else {
            // Below grade 5 no date is formatted; the stored end-time text is shown verbatim, or
            // cleared when it is empty.
            tvTeamName.setText("直属推手下级");
            if (!TextUtils.isEmpty(vipEndTime)) {
                tvVipEndTime.setText(vipEndTime);
            } else {
                tvVipEndTime.setText("");
            }

            tvTipVip.setText("升级掌柜");
        }

        // Glide.with(this) ties the load to this fragment's lifecycle; the default user icon is
        // shown if the load fails.
        Glide.with(this).asBitmap().apply(new RequestOptions()
                .error(R.mipmap.user_icon_default)).load(wxIcon).into(ivUserIcon);

        tvVipOneNum.setText(String.valueOf(vipOneNum));
        // Example: grade 5 shows vipTeamNum in this slot, grade 4 shows vipTwoNum.
        if (grade >= 5) {
            tvVipTwoNum.setText(String.valueOf(vipTeamNum));
        } else {
            tvVipTwoNum.setText(String.valueOf(vipTwoNum));
        }
        if (grade == 7) {
            tvVipTotalMoney.setText(MoneyUtils.format(vip7Money));
        } else {
            tvVipTotalMoney.setText(MoneyUtils.format(vipTotalMoney));
        }
    }

    @Override
    protected void initView(View view) {
        // Logs a Umeng analytics event each time a view is created, not each time the tab is
        // shown.
        MobclickAgent.onEvent(getContext(), "MineFragment");
        // Draws the cached values first so the screen is filled before the network reply; the
        // server request follows at 165.
        refreshUserInfoViews();
        // Paired with unregister in onDestroyView, as initView runs again for each new view. A
        // second register without it in between makes EventBus throw.
        EventBus.getDefault().register(this);
        // Does nothing when logged out, as requestUserInfo returns early without a user id.
        requestUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the message page whose tap hid the
        // badge, so a non-zero count brings the badge back.
        requestMessageCount();
    }

    /**
     * No threadMode is given, so EventBus calls this on the posting thread; since it touches
     * views, LoginEvent has to be posted from the main thread.
     */
    @Subscribe
    public void refreshUserData(LoginEvent event) {
        refreshUserInfoViews();
    }


    /**
     * Several ids share one handler; the network check runs first for all of them, so offline even
     * the pages that need no login and the placeholder entry only show the network toast.
     */
    @OnClick({R.id.ll_account_income, R.id.ll_good_coupons,
            R.id.iv_order_record, R.id.iv_team_income, R.id.iv_my_group, R.id.rl_vip_layout, R.id.rl_user_info,
            R.id.ll_mine_one, R.id.ll_mine_two, R.id.ll_invite_friend, R.id.iv_to_setting, R.id.ll_mine_help,
            R.id.ll_mine_server, R.id.ll_mine_new, R.id.ll_message, R.id.ll_mini_app, R.id.ll_my_collect,R.id.ll_find_order})
    public void onViewClick(View view) {
        // Read once per click and used by every login gate below; an empty id sends the user to
        // LoginActivity and stops there.
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        if (!NetworkUtils.isConnected()) {
            showShort(getString(R.string.please_check_net));
            return;
        }
        switch (view.getId()) {
            // When logged in, this entry does nothing.
            case R.id.rl_user_info:
                if (TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                break;
            case R.id.ll_invite_friend:
                if (TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getContext(), InviteFriendActivity.class));
                break;
            // Switches the host's tab to index 1 instead of starting an activity, which assumes
            // the host activity is MainActivity.
            case R.id.ll_good_coupons:
                if (TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                ((MainActivity) getActivity()).selectTab(1);
                break;
            case R.id.ll_account_income:
                if (TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getContext(), AccountMoneyActivity.class));
                break;
            case R.id.rl_vip_layout:
                if (TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(getContext(), VipUpdateActivity.class);
                // Started for a result so that a successful upgrade makes onActivityResult fetch
                // user info again.
                startActivityForResult(intent, 1001);
                break;
            // ll_mine_two, ll_mine_one and iv_my_group all open the same "myteam" web page with
            // the same title.
            case R.id.ll_mine_two:
                if (TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                Intent intent2 = new Intent(getContext(), LocalWebViewActivity.class);
                // The page path is appended to EricApp.getBaseUrl() with no separator added, so
                // the base value has to end where a path can follow.
                intent2.putExtra("url", EricApp.getBaseUrl() + "myteam");
                intent2.putExtra("title", "我的团队");
                startActivity(intent2);
                break;
            case R.id.ll_mine_one:
                if (TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                Intent intent3 = new Intent(getContext(), LocalWebViewActivity.class);
                intent3.putExtra("url", EricApp.getBaseUrl() + "myteam");
                intent3.putExtra("title", "我的团队");
                startActivity(intent3);
                break;
            case R.id.iv_to_setting:
                if (TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            // Help, contact and new-user guide pages have no login gate and open for anyone who is
            // online.
            case R.id.ll_mine_help:
                Intent intent5 = new Intent(getContext(), LocalWebViewActivity.class);
                intent5.putExtra("url", EricApp.getBaseUrl() + "guide");
                intent5.putExtra("title", "使用教程");
                startActivity(intent5);
                break;
            case R.id.iv_team_income:
                if (TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                Intent intent4 = new Intent(getContext(), LocalWebViewActivity.class);
                intent4.putExtra("url", EricApp.getBaseUrl() + "report");
                intent4.putExtra("title", "收益中心");
                startActivity(intent4);
                break;
            case R.id.iv_order_record:
                if (TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getContext(), OrderRecordActivity.class));
                break;
            case R.id.ll_find_order:
                if (TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getContext(), FindOrderActivity.class));
                break;
            case R.id.iv_my_group:
                if (TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                Intent intent6 = new Intent(getContext(), LocalWebViewActivity.class);
                intent6.putExtra("url", EricApp.getBaseUrl() + "myteam");
                intent6.putExtra("title", "我的团队");
                startActivity(intent6);
                break;
            case R.id.ll_mine_server:
                Intent intent7 = new Intent(getContext(), LocalWebViewActivity.class);
                intent7.putExtra("url", EricApp.getBaseUrl() + "contact");
                intent7.putExtra("title", "联系我们");
                startActivity(intent7);
                break;
            case R.id.ll_mine_new:
                Intent intent8 = new Intent(getContext(), LocalWebViewActivity.class);
                intent8.putExtra("url", EricApp.getBaseUrl() + "fresh/index");
                intent8.putExtra("title", "新手指引");
                startActivity(intent8);
                break;
            case R.id.ll_message:
                if (TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                Intent intent9 = new Intent(getContext(), LocalWebViewActivity.class);
                intent9.putExtra("url", EricApp.getBaseUrl() + "message/index");
                intent9.putExtra("title", "消息动态");
                startActivity(intent9);
                // Hides the unread badge at once, without waiting for the server; the next
                // onResume count decides whether it comes back.
                tvMessageCount.setVisibility(View.GONE);
                break;
            case R.id.ll_my_collect:
                if (TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                Intent intent11 = new Intent(getContext(), MyCollectionActivity.class);
                startActivity(intent11);
                break;
            // Only shows a toast; no screen is opened.
            case R.id.ll_mini_app:
                showShort("功能正在开发中...");
                break;
        }
    }

    @Override
    public void showMessage(int type, String msg) {
        showShort(msg);
    }

    @Override
    public void onDataResult(int type, Object result) {
        // Only type 3 (WeChat bind success) and type 1 (message count) are handled; any other type
        // value has no effect.
        switch (type) {
            case 3:
                showShort(getString(R.string.bind_wx_success));
                break;
            case 1:
                // Expects the presenter to pass an Integer for type 1; null or 0 hides the badge,
                // and 5 shows "5".
                Integer messageCount = (Integer) result;
                if (messageCount == null || messageCount == 0) {
                    tvMessageCount.setVisibility(View.GONE);
                } else {
                    tvMessageCount.setText(String.valueOf(messageCount));//消息数量
                    tvMessageCount.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Public, unlike requestUserInfo; returns without a request when logged out, so the badge
     * keeps its last state.
     */
    public void requestMessageCount() {
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Requests carry the user id under "a" and the stored token under "t".
        map.put("a", userId);
        map.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
        ((MinePresenterImpl) mPresenter).requestMessageCount(map);
    }

    private void requestUserInfo() {
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("a", userId);
        map.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
        ((MinePresenterImpl) mPresenter).requestUserInfo(map);
    }

    /**
     * Builds the bind request from the platform-info map; optional profile fields are replaced
     * with empty strings so every key is present, while unionId and openId are copied as they
     * come.
     */
    private void submitWeChatUserInfo(Map<String, String> weChatInfo) {
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("a", userId);
        map.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
        map.put("unionId", weChatInfo.get("unionid"));
        map.put("openId", weChatInfo.get("openid"));
        map.put("nickname", TextUtils.isEmpty(weChatInfo.get("name")) ? "" : weChatInfo.get("name"));
        map.put("sex", TextUtils.isEmpty(weChatInfo.get("gender")) ? "" : weChatInfo.get("gender"));
        map.put("province", TextUtils.isEmpty(weChatInfo.get("province")) ? "" : weChatInfo.get("province"));
        map.put("city", TextUtils.isEmpty(weChatInfo.get("city")) ? "" : weChatInfo.get("city"));
        map.put("country", TextUtils.isEmpty(weChatInfo.get("country")) ? "" : weChatInfo.get("country"));
        map.put("headImgUrl", TextUtils.isEmpty(weChatInfo.get("iconurl")) ? "" : weChatInfo.get("iconurl"));
        // The signature covers every field put so far, including a and t, but not itself; a field
        // added after this line would go out unsigned.
        String sign = SignUtils.sign(map);
        map.put("sign", sign);
        ((MinePresenterImpl) mPresenter).bindWeChat(map);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the register in initView, so the next view's initView can
        // register again.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the loading state, then asks Umeng for WeChat platform info; each of the three ending
     * callbacks hides it again, while onStart does nothing.
     */
    private void authorizeWeChat() {
        showLoading();
        UMShareAPI.get(getContext()).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> weChatInfo) {
                hideLoading();
                // Sends the returned profile map on for signing and binding; a logged-out user is
                // dropped inside submitWeChatUserInfo.
                submitWeChatUserInfo(weChatInfo);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                hideLoading();
                // Shows the error text from the Umeng callback to the user.
                showShort(throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                hideLoading();
                showShort(getString(R.string.cancle_wchat_authorization));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to UMShareAPI first so the Umeng authorization flow receives its
        // callback, whatever the request code.
        UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // Only a successful return from the VIP screen triggers a new user info request; a
            // cancelled return leaves the views as they are.
            if (resultCode == getActivity().RESULT_OK) {
                requestUserInfo();
            }
        }
    }
}
