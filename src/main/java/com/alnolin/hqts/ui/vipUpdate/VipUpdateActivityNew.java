/*
 * Membership purchase screen that picks the length with minus and plus buttons instead of a grid,
 * then pays through Alipay. initView fills the header from stored user info, which varies by
 * grade, and asks the presenter for the base price. onResult type 1 builds six VipPointBean
 * entries and shows the one at selectedIndex. The stepper buttons move selectedIndex between 0 and
 * 5. Type 2 starts Alipay on a worker thread, and payHandler handles the result on the main
 * thread, finishing with RESULT_OK only for status 9000.
 */
package com.alnolin.hqts.ui.vipUpdate;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.model.AlipayPreInfoModel;
import com.alnolin.hqts.model.PayResultModel;
import com.alnolin.hqts.model.VipPointBean;
import com.alnolin.hqts.utils.MoneyUtils;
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

public class VipUpdateActivityNew extends BaseActivity implements VipUpdateContract.View2 {

    /**
     * Tags the pay result message. onDestroy removes pending messages with this value.
     */
    public static final int MSG_PAY_RESULT = 256;

    @BindView(R.id.iv_vip_text)
    ImageView ivVipText;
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
    @BindView(R.id.tv_update_now)
    TextView tvUpdateNow;
    @BindView(R.id.tv_vip_day)
    TextView tvVipDay;
    @BindView(R.id.iv_vip_day_jian)
    ImageView ivJian;
    @BindView(R.id.iv_vip_day_add)
    ImageView ivAdd;
    @BindView(R.id.tv_money_need)
    TextView tvMoneyNeed;

    /**
     * Toggled by the choice icon and sent as "true" or "false" in isAutoRenew.
     */
    private boolean autoRenew = true;
    @BindView(R.id.gv_money)
    GridView gvMoney;

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        return newPresenter();
    }

    protected VipUpdatePresenter newPresenter() {
        return new VipUpdatePresenter();
    }

    /**
     * The two day buttons move through pointBeans. The pay button uses whatever entry
     * selectedIndex points at.
     */
    @OnClick({R.id.iv_layout_left, R.id.tv_update_now, R.id.iv_choice_icon, R.id.iv_vip_day_add, R.id.iv_vip_day_jian})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_layout_left:
                finish();
                break;
            case R.id.tv_update_now:
                // Nothing can be ordered before the options have loaded.
                if (pointBeans.isEmpty()) {
                    break;
                }
                // Grade 7 goes through createContinueOrder, and every other grade goes through
                // createOrder.
                if (SPUtils.getInstance("sp_user_info").getInt("user_grade") == 7) {
                    createContinueOrder();
                } else {
                    createOrder();
                }
                break;
            case R.id.iv_choice_icon:
                if (autoRenew) {
                    autoRenew = false;
                    ivChoiceIcon.setImageResource(R.mipmap.vip_unchoice);
                } else {
                    autoRenew = true;
                    ivChoiceIcon.setImageResource(R.mipmap.vip_choice);
                }
                break;
            // Minus always restores the active plus icon. Above index 0 it steps down and shows
            // the new entry. At index 0 it re-shows the first entry and greys out the minus icon.
            // For example, going from index 1 to 0 leaves the minus icon active until minus is
            // pressed again at 0.
            case R.id.iv_vip_day_jian:
                ivAdd.setImageResource(R.mipmap.vip_add_used);
                if (pointBeans != null && pointBeans.size() > 0) {
                    if (selectedIndex > 0) {
                        selectedIndex--;
                        tvVipDay.setText("有效期" + pointBeans.get(selectedIndex).getDay() + "天");
                        // The price is in cents and divided by 100.0 before formatting, so a point
                        // of 1500 is passed as 15.0.
                        tvMoneyNeed.setText("¥  " + MoneyUtils.format(pointBeans.get(selectedIndex).getPoint() / 100.0));
                        ivJian.setImageResource(R.mipmap.vip_jian_used);
                    } else {
                        tvVipDay.setText("有效期" + pointBeans.get(0).getDay() + "天");
                        tvMoneyNeed.setText("¥  " + MoneyUtils.format(pointBeans.get(0).getPoint() / 100.0));
                        ivJian.setImageResource(R.mipmap.vip_jian_unused);
                    }
                }
                break;
            // Plus always restores the active minus icon. The bound 5 is the last index of the six
            // entries built in onResult. At that bound, plus re-shows entry 5 and greys out the
            // plus icon.
            case R.id.iv_vip_day_add:
                ivJian.setImageResource(R.mipmap.vip_jian_used);
                if (pointBeans != null && pointBeans.size() > 0) {
                    if (selectedIndex < 5) {
                        selectedIndex++;
                        tvVipDay.setText("有效期" + pointBeans.get(selectedIndex).getDay() + "天");
                        tvMoneyNeed.setText("¥  " + MoneyUtils.format(pointBeans.get(selectedIndex).getPoint() / 100.0));
                        ivAdd.setImageResource(R.mipmap.vip_add_used);
                    } else {
                        tvVipDay.setText("有效期" + pointBeans.get(5).getDay() + "天");
                        tvMoneyNeed.setText("¥  " + MoneyUtils.format(pointBeans.get(5).getPoint() / 100.0));
                        ivAdd.setImageResource(R.mipmap.vip_add_unused);
                    }
                }
                break;
        }
    }

    @Override
    protected void initView() {
        int grade;
        MobclickAgent.onEvent(this, "VipUpdateActivity");
        // The cast requires the status bar spacer to sit in a LinearLayout in this layout. Its
        // height is set to the system status bar height.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleStatusBar.getLayoutParams();
        layoutParams.height = BarUtils.getStatusBarHeight();
        mTitleStatusBar.setLayoutParams(layoutParams);
        grade = SPUtils.getInstance("sp_user_info").getInt("user_grade");
        // Grades below 5 get the "open" text and title, grade 7 gets its own, and all other grades
        // get the "update" ones.
        if (grade < 5) {
            ivVipText.setImageResource(R.mipmap.vip_text_normal);
            mTitle.setText(R.string.activity_title_vip_open);
        } else if (grade == 7) {
            ivVipText.setImageResource(R.mipmap.vip_text);
            mTitle.setText(R.string.activity_title_vip_update_7);
        } else {
            ivVipText.setImageResource(R.mipmap.text_vip_1);
            mTitle.setText(R.string.activity_title_vip_update);
        }

        // Grades 6 and 7 see a renew label. All others see an upgrade label.
        if (grade == 6 || grade == 7) {
            tvUpdateNow.setText("立即续费");
        } else {
            tvUpdateNow.setText("立即升级");
        }

        // Glide shows the default icon while the stored avatar loads and again if it fails.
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
                // Type 1 carries the 30-day base price in cents. A null value leaves pointBeans
                // empty, which keeps the pay button inert.
                Integer bPrice = (Integer) resultData;
                if (bPrice != null) {
                    // six options of 30, 60, ... 180 days
                    for (int i = 0; i < 6; ++i) {
                        // Entry i costs base × (i + 1) for 30 × (i + 1) days. For example, with
                        // base 1000, i = 2 gives 3000 for 90 days.
                        pointBeans.add(new VipPointBean(bPrice * (i + 1), 30 * (i + 1)));
                    }
                    // Shows the entry at selectedIndex, which is 0 on the first load.
                    tvVipDay.setText("有效期" + pointBeans.get(selectedIndex).getDay() + "天");
                    tvMoneyNeed.setText("¥  " + MoneyUtils.format(pointBeans.get(selectedIndex).getPoint() / 100.0));
                }
                break;
            case 2:
                // Type 2 carries the prepared order, and only its order string goes to the SDK.
                AlipayPreInfoModel alipayPreInfoModel = (AlipayPreInfoModel) resultData;
                startAlipay(alipayPreInfoModel.getOrderStrInfo().getOrderStr());
                break;
        }
    }

    /**
     * Empty until onResult type 1 fills it. The pay button checks this before building an order.
     */
    ArrayList<VipPointBean> pointBeans = new ArrayList<>();

    public void requestVipOptions() {
        Map<String, String> map = new HashMap<>();
        String uId = SPUtils.getInstance("sp_user_info").getString("user_id");
        // The user id is added only when one is stored. This request is sent without token or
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
        map.put("a", uId);
        map.put("t", uToken);
        // Days come from the entry the stepper last showed.
        map.put("days", String.valueOf(pointBeans.get(selectedIndex).getDay()));
        map.put("isAutoRenew", String.valueOf(autoRenew));
        map.put("payMethod", "1");
        // The sign is computed before "sign" is added, so it covers only the five other fields.
        String sign = SignUtils.sign(map);
        map.put("sign", sign);
        ((VipUpdatePresenter) mPresenter).createOrder(map);
    }

    public void createContinueOrder() {
        Map<String, String> map = new HashMap<>();
        String uId = SPUtils.getInstance("sp_user_info").getString("user_id");
        String uToken = SPUtils.getInstance("sp_user_info").getString("user_token");
        map.put("a", uId);
        map.put("t", uToken);
        // Builds the same signed fields as createOrder. Only the presenter call differs.
        map.put("days", String.valueOf(pointBeans.get(selectedIndex).getDay()));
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
        // payV2 blocks until the Alipay flow ends, so it runs on its own thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(VipUpdateActivityNew.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderStr, true);

                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                // The result reaches payHandler after a 2000 ms delay and is handled on that
                // handler's thread.
                payHandler.sendMessageDelayed(msg, 2000);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The handler is created during construction on the main thread, so handleMessage runs there.
     */
    private Handler payHandler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    PayResultModel payResult = new PayResultModel((Map<String, String>) msg.obj);
                    LogUtils.e("result==>" + payResult.toString());
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals(PAY_SUCCESS_STATUS)) {
                        showShort("支付成功");
                        // The result is set before finish so the caller receives RESULT_OK.
                        VipUpdateActivityNew.this.setResult(Activity.RESULT_OK);
                        VipUpdateActivityNew.this.finish();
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
     * Kept between 0 and 5 by the stepper buttons, matching the six entries in pointBeans.
     */
    private int selectedIndex = 0;

    @Override
    public void onError(int resultType, String errorMsg) {
        showShort(errorMsg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_update_stepper;
    }

    public static final String PAY_SUCCESS_STATUS = "9000";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a queued delayed pay result so it is not handled after destroy.
        payHandler.removeMessages(MSG_PAY_RESULT);
    }
}
