/*
 * Binds each goods record into one search-result row, using a layout that can show a mall name
 * under the title. For each row it loads the main image with Glide, puts a platform icon before
 * the title, and fills in coupon, sales and price text. It also writes earnings labels chosen by
 * the member grade and user id stored in the "sp_user_info" preferences. Those labels use rates
 * parsed by the constructor or given through setRates. Favourite and row taps go to the
 * GoodsActionListener from setListener, while the right earnings badge starts login, invitation or
 * a web page directly.
 */
package com.alnolin.hqts.ui.search;

import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.R;
import com.alnolin.hqts.listener.GoodsActionListener;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.ui.invite.InviteFriendActivity;
import com.alnolin.hqts.ui.localwebView.LocalWebViewActivity;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.alnolin.hqts.ui.widget.IconSpan;
import com.alnolin.hqts.utils.ImageTransform;
import com.alnolin.hqts.utils.MoneyUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchGoodsAdapter1 extends BaseQuickAdapter<GoodsModel, BaseViewHolder> {

    int grade = 0;
    int searchAll;
    /**
     * Multipliers for the earnings figures. Each stays 0.0 if its preference is absent, empty or
     * not a number.
     */
    double normalRate, vipRate, vipSuperRate;

    public SearchGoodsAdapter1(@Nullable List<GoodsModel> data) {
        super(R.layout.item_goos_list_layout1, data);

        // These rate preferences live in the same "sp_user_info" store that bindGoods reads for
        // grade and user id.
        String ss_normalRate = SPUtils.getInstance("sp_user_info").getString("user_normal_rate");
        String ss_vipRate = SPUtils.getInstance("sp_user_info").getString("user_vip_rate");
        String ss_vipSuperRate = SPUtils.getInstance("sp_user_info").getString("user_vip_super_rate");

        // Parsing runs in order and one exception ends it. For example, with values "0.4", "",
        // "x", normalRate becomes 0.4, vipRate is skipped as empty, and the failure on "x" leaves
        // vipSuperRate at 0.0.
        try {
            if (!TextUtils.isEmpty(ss_normalRate)) {
                normalRate = Double.valueOf(ss_normalRate);
            }
            if (!TextUtils.isEmpty(ss_vipRate)) {
                vipRate = Double.valueOf(ss_vipRate);

            }
            if (!TextUtils.isEmpty(ss_vipSuperRate)) {
                vipSuperRate = Double.valueOf(ss_vipSuperRate);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The exception is only logged, so construction still succeeds with the rates parsed
            // before the failure.
            LogUtils.e("倍率转换出现异常" + e.getMessage());
        }

    }

    /** 1 when the list holds the all-platform (keyword) search results. */
    public void setSearchAll(int searchAll) {
        this.searchAll = searchAll;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    /**
     * 普通会员 vip会员 svip会员
     */
    public void setRates(double normalRate, double vipRate, double vipSuperRate) {
        // Overrides the rates read from preferences. Rows already bound keep their old earnings
        // text until they are bound again.
        this.normalRate = normalRate;
        this.vipRate = vipRate;
        this.vipSuperRate = vipSuperRate;
    }


    @Override
    protected void convert(BaseViewHolder helper, GoodsModel item) {
        // BaseQuickAdapter calls convert each time a row is bound or recycled, and the work is
        // done in bindGoods.
        bindGoods(helper, item);
    }

    protected void bindGoods(final BaseViewHolder holder, final GoodsModel item) {
        // Each row gets its own options: ImageTransform is applied, and the small default goods
        // icon covers both the loading and the failure state.
        final RequestOptions options = new RequestOptions();
        options.transform(new ImageTransform());
        options.placeholder(R.mipmap.goods_def_small_icon).error(R.mipmap.goods_def_small_icon);
        Glide.with(mContext).load(item.getMasterGraph()).apply(options).into((ImageView) holder.getView(R.id.item_img));
        // The title starts with two spaces. The span below turns the first one (index 0 to 1) into
        // an icon, and the second separates the icon from the words.
        SpannableString spannableString = new SpannableString("  " + item.getCommodityTitle());

        // Codes 1 and 2 get their own icons, and every other sonPlatform value uses the third
        // icon.
        if (item.getSonPlatform() == 1) { //拼多多
            spannableString.setSpan(new IconSpan(mContext, R.mipmap.pdd_icon), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (item.getSonPlatform() == 2) {//淘宝
            spannableString.setSpan(new IconSpan(mContext, R.mipmap.tb_icon), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            spannableString.setSpan(new IconSpan(mContext, R.mipmap.tm_icon), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        holder.setText(R.id.item_title, spannableString);
        // The mall line appears only when the item has a non-empty mall name. Setting the
        // visibility both ways matters because recycled rows may still show a previous item's
        // state.
        if (TextUtils.isEmpty(item.getMallName())) {
            holder.getView(R.id.ll_mall).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.ll_mall).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_mall_name, item.getMallName());
        }
        // The favourite state is checked at tap time. The position passed is the layout position,
        // which still counts any header rows.
        holder.getView(R.id.iv_favorite_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (item.isFavorite())
                        listener.onRemoveFavorite(holder.getLayoutPosition(), item.getCommodityId(), item.getPlatform());
                    else
                        listener.onAddFavorite(holder.getLayoutPosition(), item.getCommodityId(), item.getPlatform(), item.getIsMerchants());
                }
            }
        });

        TextView tvOriginalPrice = holder.getView(R.id.tv_tao_bao_price);
        // Shows the sold-out coupon label when the amount is exactly 0, and otherwise shows the
        // formatted amount with a unit suffix.
        holder.setText(R.id.item_quan,item.getCouponAmount() == 0 ?"券已领完": MoneyUtils.formatCoupon(item.getCouponAmount()) + "元券");
        holder.setText(R.id.tv_seal_num, "销量" + item.getSalesVolume() + "件");
        holder.setText(R.id.tv_quanhoujia, "¥" + MoneyUtils.formatPrice(item.getDiscountPrice()));
        tvOriginalPrice.setText("¥" + MoneyUtils.formatPrice(item.getOriginalPrice()));
        // setFlags overwrites all paint flags, including anti-aliasing, so anti-aliasing is
        // switched back on in the following line.
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        tvOriginalPrice.getPaint().setAntiAlias(true);

        // Grade and id come from preferences on every bind rather than from fields. An empty id
        // means the user is not logged in.
        int grade = SPUtils.getInstance("sp_user_info").getInt("user_grade");
        String id = SPUtils.getInstance("sp_user_info").getString("user_id");

        // Only grades 1 to 7 are handled. Other values leave the earnings text and right badge
        // untouched.
        switch (grade) {
            case 1://普通
                // When logged out at grade 1, the left text adds the bonus, commission times
                // vipRate. For example, a commission of 20 and a vipRate of 0.25 give a bonus of
                // 5.0 before formatting, and the right badge shows the unlock state.
                if (TextUtils.isEmpty(id)) {
                    holder.setText(R.id.tv_eran_money_right, "解锁奖励");
                    holder.setText(R.id.tv_eran_money_left, "赚¥" + MoneyUtils.calculateEarnings(item.getCommission(), normalRate, vipRate) + "(含奖励¥" + MoneyUtils.format(item.getCommission() * vipRate) + ")");
                    holder.setBackgroundRes(R.id.tv_eran_money_right, R.mipmap.good_item_jiesuo);
                    holder.setGone(R.id.tv_eran_money_right, true);
                } else {
                    // The visible badge shows an upgrade figure computed with vipSuperRate, while
                    // the left text uses vipRate.
                    holder.setGone(R.id.tv_eran_money_right, true);
                    holder.setText(R.id.tv_eran_money_right, "升级赚¥" + MoneyUtils.calculateEarnings(item.getCommission(), normalRate, vipSuperRate));
                    holder.setBackgroundRes(R.id.tv_eran_money_right, R.mipmap.good_item_update);

                    holder.setText(R.id.tv_eran_money_left, "赚¥" + MoneyUtils.calculateEarnings(item.getCommission(), normalRate, vipRate));
                }
                break;
            case 2:
                // Grade 2 shows the bonus-included text and the unlock badge regardless of login
                // state.
                holder.setText(R.id.tv_eran_money_left, "赚¥" + MoneyUtils.calculateEarnings(item.getCommission(), normalRate, vipRate) + "(含奖励¥" + MoneyUtils.format(item.getCommission() * vipRate) + ")");
                holder.setText(R.id.tv_eran_money_right, "解锁奖励");
                holder.setGone(R.id.tv_eran_money_right, true);
                holder.setBackgroundRes(R.id.tv_eran_money_right, R.mipmap.good_item_jiesuo);
                holder.getView(R.id.tv_eran_money_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = SPUtils.getInstance("sp_user_info").getString("user_id");
                        if (TextUtils.isEmpty(id)) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, InviteFriendActivity.class);
                            mContext.startActivity(intent);
                        }

                    }
                });
                break;
            case 3:
                // Grades 3 and 4 match a logged-in grade-1 user: base earnings on the left and an
                // upgrade badge on the right.
                holder.setGone(R.id.tv_eran_money_right, true);
                holder.setText(R.id.tv_eran_money_right, "升级赚¥" + MoneyUtils.calculateEarnings(item.getCommission(), normalRate, vipSuperRate));
                holder.setBackgroundRes(R.id.tv_eran_money_right, R.mipmap.good_item_update);
                holder.setText(R.id.tv_eran_money_left, "赚¥" + MoneyUtils.calculateEarnings(item.getCommission(), normalRate, vipRate));
                break;
            case 4:
                holder.setGone(R.id.tv_eran_money_right, true);
                holder.setText(R.id.tv_eran_money_right, "升级赚¥" + MoneyUtils.calculateEarnings(item.getCommission(), normalRate, vipSuperRate));
                holder.setBackgroundRes(R.id.tv_eran_money_right, R.mipmap.good_item_update);
                holder.setText(R.id.tv_eran_money_left, "赚¥" + MoneyUtils.calculateEarnings(item.getCommission(), normalRate, vipRate));
                break;
            case 5:
                // For grades 5 to 7 the right badge is set to GONE and only the base earnings text
                // remains.
                holder.setGone(R.id.tv_eran_money_right, false);
                holder.setText(R.id.tv_eran_money_left, "赚¥" + MoneyUtils.calculateEarnings(item.getCommission(), normalRate, vipRate));
                break;
            case 6:
                holder.setGone(R.id.tv_eran_money_right, false);
                holder.setText(R.id.tv_eran_money_left, "赚¥" + MoneyUtils.calculateEarnings(item.getCommission(), normalRate, vipRate));
                break;
            case 7:
                holder.setGone(R.id.tv_eran_money_right, false);
                holder.setText(R.id.tv_eran_money_left, "赚¥" + MoneyUtils.calculateEarnings(item.getCommission(), normalRate, vipRate));
                break;

        }
        // The badge click is assigned here for every grade and overrides any earlier assignment.
        // The user id is checked when tapped, so a later login changes where the tap leads.
        if (grade == 2) {
            holder.getView(R.id.tv_eran_money_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = SPUtils.getInstance("sp_user_info").getString("user_id");
                    if (TextUtils.isEmpty(id)) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, InviteFriendActivity.class);
                        mContext.startActivity(intent);
                    }

                }
            });
        } else {
            holder.getView(R.id.tv_eran_money_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = SPUtils.getInstance("sp_user_info").getString("user_id");
                    if (TextUtils.isEmpty(id)) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, LocalWebViewActivity.class);
                        // The web page address is the app's web base URL plus "weal_1", sent with
                        // a title for LocalWebViewActivity.
                        intent.putExtra("url", EricApp.getWebBaseUrl() + "weal_1");
                        intent.putExtra("title", "福利社");
                        mContext.startActivity(intent);
                    }

                }
            });
        }

        holder.getView(R.id.item_cliable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Converts the layout position to a data index by removing header rows. For
                    // example, with 2 headers, layout position 5 reports item 3.
                    listener.onItemClick(holder.getLayoutPosition() - getHeaderLayoutCount());
                }

            }
        });
    }

    /**
     * Null until setListener is called, and favourite and row taps are ignored while it is null.
     */
    private GoodsActionListener listener;

    public void setListener(GoodsActionListener listener) {
        this.listener = listener;
    }
}
