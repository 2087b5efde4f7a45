/*
 * Binds each search-type entry to a row with an icon loaded from its image URL and a title. Taps
 * on the icon and the title are reported through BaseQuickAdapter's child-click mechanism rather
 * than handled here.
 */
package com.alnolin.hqts.ui.search;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.model.SearchTypeModel;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchTypeAdapter extends BaseQuickAdapter<SearchTypeModel, BaseViewHolder> {
    public SearchTypeAdapter(@Nullable List<SearchTypeModel> data) {
        super(R.layout.item_search_type_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchTypeModel item) {
        bindType(helper, item);
    }

    protected void bindType(BaseViewHolder holder, SearchTypeModel item) {
        // Loads the image as a bitmap with no placeholder or error image, so the icon stays empty
        // while loading or after a failed load.
        Glide.with(mContext).asBitmap().load(item.getImageUrl()).into((ImageView) holder.getView(R.id.iv_search_type_icon));
        holder.setText(R.id.tv_search_title, item.getTitle());
        // Registers both child views so that the adapter's OnItemChildClickListener, once set,
        // receives taps on either one.
        holder.addOnClickListener(R.id.iv_search_type_icon).addOnClickListener(R.id.tv_search_title);
    }
}
