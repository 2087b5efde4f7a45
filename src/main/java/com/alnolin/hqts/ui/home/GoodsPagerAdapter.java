/*
 * Adapts one fixed-size page of a shared goods list for a grid. Index arithmetic maps a local row
 * to the list, and getView fills an item_goods_pager cell with the image, title and price. Clicks
 * report the list-wide index to an optional listener. Several adapters can share the same list,
 * each with its own pageIndex.
 */
package com.alnolin.hqts.ui.home;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.utils.MoneyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * One page of the limited-time grid. It receives the whole list and shows only its own slice:
 * pageIndex * pageSize up to (pageIndex + 1) * pageSize, or the end of the list.
 */
public class GoodsPagerAdapter extends BaseAdapter {

    /**
     * position is the index in the whole list, not the row on this page.
     */
    public interface OnGoodsClickListener {
        void onGoodsClick(int position, GoodsModel model);
    }

    private Context context;
    private ArrayList<GoodsModel> goodsList;
    private int pageIndex, pageSize;
    private OnGoodsClickListener onGoodsClickListener;

    public GoodsPagerAdapter(FragmentManager fragmentManager, Context context, ArrayList<GoodsModel> goodsList, int pageIndex, int pageSize) {
        this.context = context;
        this.goodsList = goodsList;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public void setOnGoodsClickListener(OnGoodsClickListener onGoodsClickListener) {
        this.onGoodsClickListener = onGoodsClickListener;
    }

    @Override
    public int getCount() {
        // Example with 25 goods and pageSize 10: page 2 gets min(25-20, 10) = 5 rows, and page 3
        // gets -5, which max clamps to 0.
        return Math.max(0, Math.min(goodsList.size() - pageIndex * pageSize, pageSize));
    }

    @Override
    public GoodsModel getItem(int position) {
        // Offsets the local position into the shared list: with pageSize 10, row 3 of page 2 reads
        // element 23.
        return goodsList.get(pageIndex * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        return pageIndex * pageSize + position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they are, and every field below is set again so no old
        // item's data stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_pager, parent, false);
        }
        final GoodsModel goodsModel = getItem(position);
        // Glide shows the small default icon while loading and also when the load fails.
        Glide.with(context)
                .load(goodsModel.getMasterGraph())
                .apply(new RequestOptions().placeholder(R.mipmap.goods_def_small_icon).error(R.mipmap.goods_def_small_icon))
                .into((ImageView) convertView.findViewById(R.id.item_img));
        ((TextView) convertView.findViewById(R.id.item_title)).setText(goodsModel.getCommodityTitle());
        ((TextView) convertView.findViewById(R.id.tv_quanhoujia)).setText("¥" + MoneyUtils.formatPrice(goodsModel.getDiscountPrice()));
        // A new listener per bind captures this row's model and replaces the one a recycled view
        // had for its previous item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing.
                if (onGoodsClickListener != null) {
                    onGoodsClickListener.onGoodsClick(pageIndex * pageSize + position, goodsModel);
                }
            }
        });
        return convertView;
    }
}
