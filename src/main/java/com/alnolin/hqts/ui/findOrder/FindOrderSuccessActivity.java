/*
 * Shows a single order found by the search, with no presenter and no network calls. initView reads
 * the "orderResult" JSON string from the intent extras and parses it into FindOrderResultModel. It
 * then fills the status, agent, goods image, title, amounts, order number and four timestamps.
 * When the extra is missing or empty, a generic error tip is shown and the views keep their layout
 * defaults. The back icon closes the screen.
 */
package com.alnolin.hqts.ui.findOrder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.model.FindOrderResultModel;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FindOrderSuccessActivity extends BaseActivity {
    @BindView(R.id.tv_status_bar)
    TextView mTitleStatusBar;
    @BindView(R.id.tv_layout_title)
    TextView mTitle;

    @BindView(R.id.tv_order_status_des)
    TextView tvOrderStatusDes;
    @BindView(R.id.tv_agent_name)
    TextView tvAgentName;
    @BindView(R.id.iv_goods_pic)
    ImageView ivGoodsImg;
    @BindView(R.id.iv_goods_title)
    TextView tvGoodsTitle;
    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney;
    @BindView(R.id.tv_jichu_money)
    TextView tvjichuMoney;
    @BindView(R.id.tv_my_earn)
    TextView tvEarnMoney;
    @BindView(R.id.tv_order_number)
    TextView tvOrderNumber;
    @BindView(R.id.tv_time1)
    TextView tvTime1;
    @BindView(R.id.tv_time2)
    TextView tvTime2;
    @BindView(R.id.tv_time3)
    TextView tvTime3;
    @BindView(R.id.tv_time4)
    TextView tvTime4;


    @Override
    protected BaseContract.BasePresenter createPresenter() {
        // Returning null is intentional: this screen makes no requests and only displays data
        // passed in the intent.
        return null;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_order_success;
    }

    @Override
    protected void initView() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleStatusBar.getLayoutParams();
        layoutParams.height = BarUtils.getStatusBarHeight();
        mTitleStatusBar.setLayoutParams(layoutParams);
        mTitle.setText(R.string.activity_title_find_order_success);

        // This date-only pattern applies to the second and third timestamps; the first and fourth
        // use TimeUtils' default pattern, which includes the time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Starts empty so that an intent without extras falls into the error branch below.
        String orderResult = "";
        if (getIntent().getExtras() != null) {
            orderResult = getIntent().getExtras().getString("orderResult");
        }
        if (!TextUtils.isEmpty(orderResult)) {
            // The JSON here is the string FindOrderActivity built with JSON.toJSONString, so both
            // sides must agree on FindOrderResultModel's fields.
            FindOrderResultModel orderResultModel = JSON.parseObject(orderResult, FindOrderResultModel.class);
            tvOrderStatusDes.setText(orderResultModel.getOrderStatusDesc());
            // Joins the type and the phone number with two spaces into one line.
            tvAgentName.setText(orderResultModel.getTgType() + "  " + orderResultModel.getPhoneNumber());
            // The thumbnail loads as a bitmap, and the same default icon serves as both
            // placeholder and error image.
            Glide.with(this)
                    .asBitmap()
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.goods_def_small_icon)
                            .error(R.mipmap.goods_def_small_icon))
                    .load(orderResultModel.getGoodsThumbnailUrl())
                    .into(ivGoodsImg);
            tvGoodsTitle.setText(orderResultModel.getGoodsName());
            // Both prices get a ¥ prefix; the estimated earnings on the next lines are shown as
            // received.
            tvPayMoney.setText("¥" + orderResultModel.getGoodsPrice());
            tvjichuMoney.setText("¥" + orderResultModel.getBasicsAmount());
            tvEarnMoney.setText(orderResultModel.getEstAmount());
            tvOrderNumber.setText(orderResultModel.getOrderSn());
            // A timestamp of zero or less counts as absent and shows the "暂无" placeholder; for
            // example, 0 gives that text, while a positive millis value is formatted.
            tvTime1.setText(orderResultModel.getCreationTime() <= 0 ? "暂无" : TimeUtils.millis2String(orderResultModel.getCreationTime()));
            tvTime2.setText(orderResultModel.getCreationTeamTime() <= 0 ? "暂无" : TimeUtils.millis2String(orderResultModel.getCreationTeamTime(), simpleDateFormat));
            tvTime3.setText(orderResultModel.getCreationRecTime() <= 0 ? "暂无" : TimeUtils.millis2String(orderResultModel.getCreationRecTime(), simpleDateFormat));
            tvTime4.setText(orderResultModel.getVerifyTime() <= 0 ? "暂无" : TimeUtils.millis2String(orderResultModel.getVerifyTime()));
        } else {
            // Only a toast is shown; the screen stays open with the layout's default texts.
            showShort(getString(R.string.message_error_tip));
            return;
        }

    }


    @OnClick(R.id.iv_layout_left)
    public void onViewClick(View view) {
        // The back icon is the only view bound to this handler.
        if (view.getId() == R.id.iv_layout_left) {
            this.finish();
        }
    }

}
