/*
 * A vlayout section that inflates one fixed layout for each of count items and binds no data, so
 * every item looks the same.
 */
package com.alnolin.hqts.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * vlayout 的一段：用 layoutResId 布局显示 count 个条目
 */
public class BaseDelegateAdapter extends DelegateAdapter.Adapter<BaseViewHolder> {

    private Context context;
    private LayoutHelper layoutHelper;
    private int layoutResId;
    private int count;
    private int viewType;

    /**
     * All five values are fixed here and count never changes later, so a different item count
     * needs a new adapter.
     */
    public BaseDelegateAdapter(Context context, LayoutHelper layoutHelper, int layoutResId, int count, int viewType) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.layoutResId = layoutResId;
        this.count = count;
        this.viewType = viewType;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the one viewType. For example, count 3 with viewType 5 gives
        // three identical items, all recycled as type 5.
        return viewType;
    }
}
