/*
 * Binds favourite goods into list rows. Each row shows a selection icon, the main image, the
 * title, coupon text, the discount price and a struck-through original price. Taps go to an
 * optional SelectListener with the row's position minus any header rows.
 */
package com.alnolin.hqts.ui.collectionGoods;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.utils.MoneyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Favourite goods rows with a selection mark. The mark is drawn from the model's select flag; a
 * tap reports select or deselect from that flag, and the activity sets the flag and notifies.
 */
public class MyCollectGoodsAdapter extends BaseQuickAdapter<GoodsModel, BaseViewHolder> {

    public interface SelectListener {
        void onItemSelected(int position, GoodsModel goodsModel);

        void onItemDeselected(int position, GoodsModel goodsModel);
    }

    /**
     * Null until setSelectListener is called. While it is null, row taps do nothing.
     */
    private SelectListener selectListener;

    public MyCollectGoodsAdapter(@Nullable List<GoodsModel> data) {
        super(R.layout.item_my_collect_goods, data);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final GoodsModel item) {
        // Set on every bind, because recycled rows would otherwise keep the previous item's icon.
        holder.setImageResource(R.id.iv_select, item.isSelect() ? R.mipmap.pic_select_icon : R.mipmap.pic_unselect_icon);
        // The same small default image serves as the placeholder while loading and as the error
        // image when the load fails.
        Glide.with(mContext)
                .load(item.getMasterGraph())
                .apply(new RequestOptions().placeholder(R.mipmap.goods_def_small_icon).error(R.mipmap.goods_def_small_icon))
                .into((ImageView) holder.getView(R.id.item_img));
        holder.setText(R.id.item_title, item.getCommodityTitle());
        // Only a coupon amount of exactly 0 shows 券已领完. Any other value, such as 5.0, shows
        // MoneyUtils.formatCoupon(5.0) followed by 元券.
        holder.setText(R.id.item_quan, item.getCouponAmount() == 0 ? "券已领完" : MoneyUtils.formatCoupon(item.getCouponAmount()) + "元券");
        holder.setText(R.id.tv_quanhoujia, "¥" + MoneyUtils.formatPrice(item.getDiscountPrice()));
        TextView tvOriginalPrice = holder.getView(R.id.tv_tao_bao_price);
        tvOriginalPrice.setText("¥" + MoneyUtils.formatPrice(item.getOriginalPrice()));
        // setFlags replaces all paint flags with strike-through, which clears anti-aliasing, so
        // the next call turns it back on.
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOriginalPrice.getPaint().setAntiAlias(true);
        // A new listener is attached on each bind and captures this row's item, so the reported
        // model always matches what the row shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener == null) {
                    return;
                }
                // Layout position counts header views, so subtracting the header count gives the
                // data index. For example, layout position 3 with one header gives index 2.
                int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                // Only reports the tap and never flips the flag, so the icon changes once the
                // listener updates the model and notifies.
                if (item.isSelect()) {
                    selectListener.onItemDeselected(position, item);
                } else {
                    selectListener.onItemSelected(position, item);
                }
            }
        });
    }
}
