/*
 * Binds one shared post per list row: author avatar, name, relative time, share count, text with
 * its link markers replaced, and then an image grid, a video cover or neither. When the post
 * carries goods info, it also shows earnings text chosen by the stored user grade and login state,
 * using three rates read from shared preferences in the constructor or set later through setRates.
 * Copy, save and share taps go to the CouponActionListener with the row position and the chosen
 * image URLs, while the buy, video and earnings-badge taps start activities directly.
 */
package com.alnolin.hqts.ui.goodCoupons;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.R;
import com.alnolin.hqts.listener.CouponActionListener;
import com.alnolin.hqts.model.GoodsCouponsModel;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.ui.goodsDetail.GoodsDetailActivity;
import com.alnolin.hqts.ui.invite.InviteFriendActivity;
import com.alnolin.hqts.ui.localwebView.LocalWebViewActivity;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.alnolin.hqts.utils.ImageTransform;
import com.alnolin.hqts.utils.MoneyUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

public class GoodsCouponsAdapter extends BaseQuickAdapter {
    /**
     * May stay null; every tap that reports to it checks first and does nothing without it.
     */
    private CouponActionListener callback;
    /**
     * Each rate stays 0.0 until parsed in the constructor or replaced by setRates; they feed the
     * earnings text in bindItem.
     */
    double normalRate, vipRate, superVipRate;
    /**
     * Width given to a single grid image and height given to the video cover, in pixels.
     */
    int singleImageSize;

    public GoodsCouponsAdapter(@Nullable List data) {
        super(R.layout.item_goods_coupons, data);
        String user_normal_rate = SPUtils.getInstance("sp_user_info").getString("user_normal_rate");
        String user_vip_rate = SPUtils.getInstance("sp_user_info").getString("user_vip_rate");
        String user_vip_super_rate = SPUtils.getInstance("sp_user_info").getString("user_vip_super_rate");
        // One try covers all three parses, so a bad value stops parsing at that rate: if
        // user_vip_rate is not a number, normalRate is set but vipRate and superVipRate stay 0.0.
        // Empty or missing values are skipped and also leave 0.0.
        try {
            if (!TextUtils.isEmpty(user_normal_rate)){
                normalRate = Double.valueOf(user_normal_rate);
            }
            if(!TextUtils.isEmpty(user_vip_rate)){
                vipRate = Double.valueOf(user_vip_rate);
            }
            if (!TextUtils.isEmpty(user_vip_super_rate)){
                superVipRate = Double.valueOf(user_vip_super_rate);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e("倍率转换出现异常" + e.getMessage());
        }
        // Screen width less 30dp: on a 1080px-wide screen at density 3 that is 1080 - 90 = 990 px.
        singleImageSize = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
    }

    /**
     * Overrides the preference values; rows already shown keep their old text until they are bound
     * again.
     */
    public void setRates(double normalRate, double vipRate, double superVipRate) {
        this.normalRate = normalRate;
        this.vipRate = vipRate;
        this.superVipRate = superVipRate;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item is assumed to be a GoodsCouponsModel; any other type fails here with a
        // ClassCastException.
        GoodsCouponsModel couponModel = (GoodsCouponsModel) item;
        bindItem(helper, couponModel);
    }

    protected void bindItem(BaseViewHolder helper, final GoodsCouponsModel item) {
        Glide.with(mContext)
                .asBitmap()
                .load(item.getHeadImageUrl())
                .apply(new RequestOptions().transform(new ImageTransform()))
                .into((ImageView) helper.getView(R.id.user_icon));
        helper.setText(R.id.tv_user_name, item.getNickName());
        // The time is shown relative to the moment of binding, so it does not refresh while the
        // row stays on screen.
        helper.setText(R.id.tv_time, MoneyUtils.formatTime(item.getCreationTime(), System.currentTimeMillis()));
        helper.setText(R.id.tv_share_count, "转发" + MoneyUtils.format(item.getShareCount()) + "次");
        final TextView tv_buy_now = helper.getView(R.id.tv_buy_now);
        // The two template markers in the post text are replaced with bracketed labels for the
        // promotion link and the invitation link.
        helper.setText(R.id.tv_goods_content, item.getContent()
                .replace("{{goods}}", "【推广链接】")
                .replace("{{invitation}}", "【邀请链接】"));
        // The buy button exists only for posts with goods info; its click handler below reads that
        // info, which is present whenever the button can be tapped.
        if (item.getSearchGoodsInfo() != null) {
            tv_buy_now.setVisibility(View.VISIBLE);
        } else {
            tv_buy_now.setVisibility(View.GONE);
        }

        // Stays null unless the post has images, in which case the save and share handlers send an
        // empty list.
        com.lzy.ninegrid.preview.NineGridViewClickAdapter previewAdapter = null;
        //显示图片或是视频
        NineGridView nineGridView = helper.getView(R.id.nine_grid_view);
        ImageView iv_video = helper.getView(R.id.iv_video_view);
        RelativeLayout rl_video = helper.getView(R.id.rl_video_view);
        List<String> imageUrls = item.getImageUrls();
        // Images take precedence over video: a post with both shows only the grid.
        if (imageUrls != null && imageUrls.size() > 0) {
            rl_video.setVisibility(View.GONE);
            nineGridView.setVisibility(View.VISIBLE);
            nineGridView.setSingleImageSize(singleImageSize);
            previewAdapter = new com.lzy.ninegrid.preview.NineGridViewClickAdapter(mContext, item.getImageInfos());
            nineGridView.setAdapter(previewAdapter);
        } else if (!TextUtils.isEmpty(item.getVideoImageUrl())) {
            // The cover height is set to singleImageSize, the same size a single grid image gets.
            ViewGroup.LayoutParams params = iv_video.getLayoutParams();
            params.height = singleImageSize;
            iv_video.setLayoutParams(params);

            rl_video.setVisibility(View.VISIBLE);
            nineGridView.setVisibility(View.GONE);

            // Placeholder and error image are the same default, so a failed load never leaves the
            // cover empty.
            Glide.with(mContext)
                    .asBitmap()
                    .apply(new RequestOptions().placeholder(R.mipmap.goods_def_big_icon).error(R.mipmap.goods_def_big_icon))
                    .load(item.getVideoImageUrl())
                    .into(iv_video);
            rl_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, VideoPlayViewActivity.class);
                    intent.putExtra("videoUrl", item.getVideoUrl());
                    intent.putExtra("videoImage", item.getVideoImageUrl());
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Neither: a recycled row must not keep the previous post's images or video.
            rl_video.setVisibility(View.GONE);
            nineGridView.setVisibility(View.GONE);
        }

        LinearLayout ll_goods_des = helper.getView(R.id.ll_goods_des);
        TextView tv_goods_des = helper.getView(R.id.tv_goods_des);
        TextView tv_copy = helper.getView(R.id.tv_copy);
        // Source 1 hides the description block; any other source shows the getTaokoulingStr text.
        if (item.getSource() == 1) {
            ll_goods_des.setVisibility(View.GONE);
        } else {
            //淘口令
            ll_goods_des.setVisibility(View.VISIBLE);
            tv_goods_des.setText(item.getTaokoulingStr());
        }
        //复制
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCopyClick(helper.getLayoutPosition());
                }
            }
        });
        TextView tv_eran_money_right = helper.getView(R.id.tv_eran_money_right);
        GoodsModel goodsModel = item.getSearchGoodsInfo();
        //是否有赚钱
        if (goodsModel != null) {
            // Grade and login state are read from preferences at each bind, so a row shows them as
            // they were at its last bind.
            int user_grade = SPUtils.getInstance("sp_user_info").getInt("user_grade");
            String user_id = SPUtils.getInstance("sp_user_info").getString("user_id");
            //根据用户等级展示数据
            switch (user_grade) {
                case 1:
                    if (TextUtils.isEmpty(user_id)) {
                        helper.setText(R.id.tv_eran_money_left, "赚¥" +
                                MoneyUtils.calculateEarnings(goodsModel.getCommission(), normalRate, vipRate)
                                + "(含奖励¥" + MoneyUtils.format(goodsModel.getCommission() * vipRate) + ")");
                        tv_eran_money_right.setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_eran_money_right, "解锁奖励");
                        tv_eran_money_right.setBackgroundResource(R.mipmap.good_item_jiesuo);
                    }else{
                        helper.setText(R.id.tv_eran_money_left, "赚¥" +
                                MoneyUtils.calculateEarnings(goodsModel.getCommission(), normalRate, vipRate));
                        tv_eran_money_right.setVisibility(View.VISIBLE);
                        tv_eran_money_right.setText("升级赚¥" +
                                MoneyUtils.calculateEarnings(goodsModel.getCommission(), normalRate, superVipRate));
                        tv_eran_money_right.setBackgroundResource(R.mipmap.good_item_update);
                    }
                    break;
                case 2:
                    helper.setText(R.id.tv_eran_money_left, "赚¥" +
                            MoneyUtils.calculateEarnings(goodsModel.getCommission(), normalRate, vipRate)
                            + "(含奖励¥" + MoneyUtils.format(goodsModel.getCommission() * vipRate) + ")");
                    tv_eran_money_right.setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_eran_money_right, "解锁奖励");
                    helper.setBackgroundRes(R.id.tv_eran_money_right, R.mipmap.good_item_jiesuo);
                    break;
                case 3:
                    helper.setText(R.id.tv_eran_money_left, "赚¥" +
                            MoneyUtils.calculateEarnings(goodsModel.getCommission(), normalRate, vipRate));
                    tv_eran_money_right.setVisibility(View.VISIBLE);
                    tv_eran_money_right.setText("升级赚¥" +
                            MoneyUtils.calculateEarnings(goodsModel.getCommission(), normalRate, superVipRate));
                    tv_eran_money_right.setBackgroundResource(R.mipmap.good_item_update);
                    break;
                case 4:
                    helper.setText(R.id.tv_eran_money_left, "赚¥" +
                            MoneyUtils.calculateEarnings(goodsModel.getCommission(), normalRate, vipRate));
                    tv_eran_money_right.setVisibility(View.VISIBLE);
                    tv_eran_money_right.setText("升级赚¥" +
                            MoneyUtils.calculateEarnings(goodsModel.getCommission(), normalRate, superVipRate));
                    tv_eran_money_right.setBackgroundResource(R.mipmap.good_item_update);
                    break;
                case 5:
                    helper.setText(R.id.tv_eran_money_left, "赚¥" +
                            MoneyUtils.calculateEarnings(goodsModel.getCommission(), normalRate, vipRate));
                    tv_eran_money_right.setVisibility(View.GONE);
                    break;
                case 6:
                    helper.setText(R.id.tv_eran_money_left, "赚¥" +
                            MoneyUtils.calculateEarnings(goodsModel.getCommission(), normalRate, vipRate));
                    tv_eran_money_right.setVisibility(View.GONE);
                    break;
                case 7:
                    helper.setText(R.id.tv_eran_money_left, "赚¥" +
                            MoneyUtils.calculateEarnings(goodsModel.getCommission(), normalRate, vipRate));
                    tv_eran_money_right.setVisibility(View.GONE);
                    break;
            }
            // setGone with true makes the earnings row visible; without goods info the row is
            // removed from the layout.
            helper.setGone(R.id.ll_earn_money, true);
        } else {
            helper.setGone(R.id.ll_earn_money, false);
        }
        //未登录去登录，等级2去邀请好友，其余打开福利社页面
        tv_eran_money_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state and grade are read again at tap time, so a user who has logged in
                // since the bind is not sent to login.
                String user_id = SPUtils.getInstance("sp_user_info").getString("user_id");
                if (TextUtils.isEmpty(user_id)) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                int userGrade = SPUtils.getInstance("sp_user_info").getInt("user_grade");
                if (userGrade == 2) {
                    mContext.startActivity(new Intent(mContext, InviteFriendActivity.class));
                } else {
                    Intent intent = new Intent(mContext, LocalWebViewActivity.class);
                    // Grades other than 2 open the in-app web page at the web base URL plus the
                    // path weal_1.
                    intent.putExtra("url", EricApp.getWebBaseUrl() + "weal_1");
                    intent.putExtra("title", "福利社");
                    mContext.startActivity(intent);
                }
            }
        });
        //保存图片
        LinearLayout ll_save_goods_pic = helper.getView(R.id.ll_save_goods_pic);
        //分享
        LinearLayout ll_share_goods = helper.getView(R.id.ll_share_goods);
        // Captured as a final copy so the click handlers can reach the adapter built for this
        // bind.
        final com.lzy.ninegrid.preview.NineGridViewClickAdapter finalPreviewAdapter = previewAdapter;
        ll_save_goods_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Only images marked selected in the grid are sent, as their big image URLs,
                    // collected at tap time; with none selected the list is empty.
                    ArrayList<String> imageList = new ArrayList<>();
                    if (finalPreviewAdapter != null) {
                        for (com.lzy.ninegrid.ImageInfo imageInfo : finalPreviewAdapter.getImageInfo()) {
                            if (imageInfo.isSelected()) {
                                imageList.add(imageInfo.getBigImageUrl());
                            }
                        }
                    }
                    callback.onSavePicClick(helper.getLayoutPosition(), imageList);
                }
            }
        });
        // Same collection as for save, reported through onShareClick instead.
        ll_share_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    ArrayList<String> imageList = new ArrayList<>();
                    if (finalPreviewAdapter != null) {
                        for (com.lzy.ninegrid.ImageInfo imageInfo : finalPreviewAdapter.getImageInfo()) {
                            if (imageInfo.isSelected()) {
                                imageList.add(imageInfo.getBigImageUrl());
                            }
                        }
                    }
                    callback.onShareClick(helper.getLayoutPosition(), imageList);
                }
            }
        });
        tv_buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // Passes the goods id, platform and merchant flag separately, and the whole goods
                // model as well.
                intent.putExtra("goods_id", item.getSearchGoodsInfo().getCommodityId());
                intent.putExtra("goods_platform", item.getSearchGoodsInfo().getPlatform());
                intent.putExtra("goods_ismerchants", item.getSearchGoodsInfo().getIsMerchants());
                intent.putExtra("goods_detail_info", item.getSearchGoodsInfo());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Can be set at any time; taps read the field when they happen, so rows already bound use the
     * new listener.
     */
    public void setCallback(CouponActionListener callback) {
        this.callback = callback;
    }

}
