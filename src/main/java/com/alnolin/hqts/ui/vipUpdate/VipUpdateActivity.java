/*
 * Screen where the user picks a membership length from a grid and pays for it through Alipay.
 * initView fills the header from stored user info, which varies by grade, and asks the presenter
 * for the base price. onResult type 1 turns that price into six options in the list shared with
 * the grid adapter. Type 2 hands the returned order string to the Alipay SDK on a worker thread.
 * The pay result comes back through payHandler on the main thread, and the screen finishes with
 * RESULT_OK only for status 9000.
 */
package com.alnolin.hqts.ui.vipUpdate;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.model.AlipayPreInfoModel;
import com.alnolin.hqts.model.PayResultModel;
import com.alnolin.hqts.utils.SignUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VipUpdateActivity extends BaseActivity implements VipUpdateContract.View2 {

    /**
     * Tags the pay result message. onDestroy removes pending messages with this value.
     */
    public static final int MSG_PAY_RESULT = 256;

    @BindView(R.id.iv_title)
    ImageView ivTitle;
    @BindView(R.id.tv_layout_title)
    TextView mTitle;
    @BindView(R.id.tv_status_bar)
    TextView mTitleStatusBar;
    @BindView(R.id.iv_circle_user_icon)
    ImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_grade)
    TextView tvUserGrade;
    @BindView(R.id.iv_choice_icon)
    ImageView ivChoiceIcon;
    @BindView(R.id.tv_pay)
    TextView tvUpdateNow;

    /**
     * Toggled by the choice icon and sent as "true" or "false" in the isAutoRenew field of both
     * order maps.
     */
    private boolean autoRenew = true;
    @BindView(R.id.gv_money)
    GridView gvMoney;

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        // Goes through the protected newPresenter, so a subclass can supply another
        // VipUpdatePresenter. mPresenter is later cast to that type.
        return newPresenter();
    }

    protected VipUpdatePresenter newPresenter() {
        return new VipUpdatePresenter();
    }

    @OnClick({R.id.iv_layout_left, R.id.tv_pay, R.id.iv_choice_icon})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_layout_left:
                finish();
                break;
            case R.id.tv_pay:
                // Nothing can be ordered before the options have loaded.
                if (options.isEmpty()) {
                    break;
                }
                // Grade 7 goes through createContinueOrder, and every other grade goes through
                // createOrder. Both build the same signed map.
                int grade = SPUtils.getInstance("sp_user_info").getInt("user_grade");
                if (grade == 7) {
                    createContinueOrder();
                } else {
                    createOrder();
                }
                break;
            case R.id.iv_choice_icon:
                // The flag and the icon flip together, so the icon always shows the value that
                // will be sent.
                if (autoRenew) {
                    autoRenew = false;
                    ivChoiceIcon.setImageResource(R.mipmap.vip_unchoice);
                } else {
                    autoRenew = true;
                    ivChoiceIcon.setImageResource(R.mipmap.vip_choice);
                }
                break;
        }
    }

    @Override
    protected void initView() {
        int grade;
        // The adapter wraps the same options list that onResult appends to, so new options appear
        // after notifyDataSetChanged. The list is still empty at this point.
        adapter = new VIPPayAdapter(this, options);
        gvMoney.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        gvMoney.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the old option before marking the tapped one keeps a single selected
                // flag. For example, with index 0 selected, tapping position 3 clears option 0,
                // sets option 3 and stores 3.
                options.get(selectedIndex).setSelected(false);
                options.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
                selectedIndex = position;
            }
        });
        MobclickAgent.onEvent(this, "VipUpdateActivity");
        // The cast requires the status bar spacer to sit in a RelativeLayout. Its height is set to
        // the system status bar height.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleStatusBar.getLayoutParams();
        layoutParams.height = BarUtils.getStatusBarHeight();
        mTitleStatusBar.setLayoutParams(layoutParams);
        grade = SPUtils.getInstance("sp_user_info").getInt("user_grade");
        // Grades below 5 get the "open" title, grade 7 gets its own title and icon, and all other
        // grades (5, 6 and above 7) get the "update" title.
        if (grade < 5) {
            mTitle.setText(R.string.activity_title_vip_open);
            ivTitle.setImageResource(R.mipmap.vip_title_icon);
        } else if (grade == 7) {
            mTitle.setText(R.string.activity_title_vip_update_7);
            ivTitle.setImageResource(R.mipmap.xuqi_lianchuang_icon);
        } else {
            mTitle.setText(R.string.activity_title_vip_update);
            ivTitle.setImageResource(R.mipmap.xuqi_zhanggui_icon);
        }

        // Grades 6 and 7 see a renew label. All others see an upgrade label.
        if (grade == 6 || grade == 7) {
            tvUpdateNow.setText("立即续费");
        } else {
            tvUpdateNow.setText("立即升级");
        }

        // Glide shows the default icon while the stored avatar URL loads and again if the load
        // fails.
        Glide.with(this).asBitmap().load(SPUtils.getInstance("sp_user_info").getString("user_wx_icon"))
                .apply(new RequestOptions().placeholder(R.mipmap.vip_user_default_icon).error(R.mipmap.vip_user_default_icon))
                .into(ivUserIcon);
        tvUserName.setText(SPUtils.getInstance("sp_user_info").getString("user_phone"));
        tvUserGrade.setText(SPUtils.getInstance("sp_user_info").getString("user_vip_name"));
        requestVipOptions();
    }

    @Override
    public void onResult(int updateType, Object resultData) {
        switch (updateType) {
            case 1:
                // Type 1 carries the base price for 30 days, in cents. Option n costs base × n for
                // 30 × n days, so a base of 1000 gives 1000 for 30 days and 6000 for 180 days. The
                // first option is created selected to match selectedIndex 0. Each type 1 result
                // appends six more entries.
                Integer bPrice = (Integer) resultData;
                options.add(new MoneyOption("30天有效期", bPrice * 1, 30, true));
                options.add(new MoneyOption("60天有效期", bPrice * 2, 60, false));
                options.add(new MoneyOption("90天有效期", bPrice * 3, 90, false));
                options.add(new MoneyOption("120天有效期", bPrice * 4, 120, false));
                options.add(new MoneyOption("150天有效期", bPrice * 5, 150, false));
                options.add(new MoneyOption("180天有效期", bPrice * 6, 180, false));
                adapter.notifyDataSetChanged();
                break;
            case 2:
                // Type 2 carries the prepared order, and only its order string is passed on to the
                // SDK.
                AlipayPreInfoModel alipayPreInfoModel = (AlipayPreInfoModel) resultData;
                startAlipay(alipayPreInfoModel.getOrderStrInfo().getOrderStr());
                break;
        }
    }

    private VIPPayAdapter adapter;

    public void requestVipOptions() {
        Map<String, String> map = new HashMap<>();
        String uId = SPUtils.getInstance("sp_user_info").getString("user_id");
        // The user id is added only when one is stored. This request map is sent without token or
        // sign.
        if (!TextUtils.isEmpty(uId)) {
            map.put("a", uId);
        }
        ((VipUpdatePresenter) mPresenter).loadVipInfo(map);
    }

    public void createOrder() {
        Map<String, String> map = new HashMap<>();
        String uId = SPUtils.getInstance("sp_user_info").getString("user_id");
        String uToken = SPUtils.getInstance("sp_user_info").getString("user_token");
        // The map holds the user id, token, days of the selected option, the auto-renew flag and
        // payMethod "1".
        map.put("a", uId);
        map.put("t", uToken);
        map.put("days", String.valueOf(options.get(selectedIndex).getDays()));
        map.put("isAutoRenew", String.valueOf(autoRenew));
        map.put("payMethod", "1");
        // The sign is computed over the five fields before "sign" itself is added, so it does not
        // cover its own value.
        String sign = SignUtils.sign(map);
        map.put("sign", sign);
        ((VipUpdatePresenter) mPresenter).createOrder(map);
    }

    public void createContinueOrder() {
        Map<String, String> map = new HashMap<>();
        String uId = SPUtils.getInstance("sp_user_info").getString("user_id");
        String uToken = SPUtils.getInstance("sp_user_info").getString("user_token");
        // Builds the same fields as createOrder and signs them the same way. Only the presenter
        // call differs.
        map.put("a", uId);
        map.put("t", uToken);
        map.put("days", String.valueOf(options.get(selectedIndex).getDays()));
        map.put("isAutoRenew", String.valueOf(autoRenew));
        map.put("payMethod", "1");
        String sign = SignUtils.sign(map);
        map.put("sign", sign);
        ((VipUpdatePresenter) mPresenter).createContinueOrder(map);
    }

    /*****************************************************************
     * 支付宝 SDK 支付流程实现
     ******************************************************************/
    private void startAlipay(final String orderStr) {
        // payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread rather
        // than the UI thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(VipUpdateActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderStr, true);

                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                // The result map is posted to payHandler with a 2000 ms delay, which moves
                // handling back to the thread payHandler belongs to.
                payHandler.sendMessageDelayed(msg, 2000);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so its messages
     * run there.
     */
    private Handler payHandler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    // The raw SDK result map is wrapped, and only its status decides between the
                    // success and failure toasts.
                    PayResultModel payResult = new PayResultModel((Map<String, String>) msg.obj);
                    LogUtils.e("result==>" + payResult.toString());
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals(PAY_SUCCESS_STATUS)) {
                        showShort("支付成功");
                        // The result is set before finish so the calling screen receives
                        // RESULT_OK.
                        VipUpdateActivity.this.setResult(Activity.RESULT_OK);
                        VipUpdateActivity.this.finish();
                    } else {
                        showShort("支付失败");
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Shared by the adapter, the grid click listener and both order builders, and filled only by
     * onResult type 1.
     */
    private ArrayList<MoneyOption> options = new ArrayList<>();
    /**
     * Index of the selected option in options. It starts at 0 to match the first option, which is
     * created selected.
     */
    private int selectedIndex = 0;

    @Override
    public void onError(int resultType, String errorMsg) {
        showShort(errorMsg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_update_new;
    }

    public static final String PAY_SUCCESS_STATUS = "9000";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a delayed pay result still queued, so it is not handled after the activity is
        // destroyed.
        payHandler.removeMessages(MSG_PAY_RESULT);
    }
}
