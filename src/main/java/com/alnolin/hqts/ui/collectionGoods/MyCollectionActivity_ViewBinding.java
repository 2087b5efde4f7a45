/*
 * Binds MyCollectionActivity's view fields and click handlers to its layout with ButterKnife, and
 * clears them again on unbind. The constructor looks up each required view by id, puts it into the
 * matching field, and sends clicks on the delete, share and back views to onViewClick through
 * debounced listeners. It keeps those three views so that unbind can remove their listeners after
 * it sets the target's fields to null.
 */
package com.alnolin.hqts.ui.collectionGoods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.weavey.loading.lib.LoadingLayout;

public class MyCollectionActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as cleared.
     */
    private MyCollectionActivity target;

    /**
     * Kept only so unbind can remove the click listeners.
     */
    private View viewCollectDelete;
    private View viewCollectShare;
    private View viewLayoutLeft;

    @UiThread
    public MyCollectionActivity_ViewBinding(MyCollectionActivity target) {
        // With only the activity given, the window's decor view is the root for all lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyCollectionActivity_ViewBinding(final MyCollectionActivity target, View source) {
        this.target = target;

        View view;
        // A required view that is missing or of the wrong type throws, and the message names the
        // field.
        target.recyclerViewMyCollect = Utils.findRequiredViewAsType(source, R.id.recycle_my_collect, "field 'recyclerViewMyCollect'", RecyclerView.class);
        target.mTitleStatusBar = Utils.findRequiredViewAsType(source, R.id.tv_status_bar, "field 'mTitleStatusBar'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_layout_title, "field 'mTitle'", TextView.class);
        target.ivSelectIcon = Utils.findRequiredViewAsType(source, R.id.iv_select_icon, "field 'ivSelectIcon'", ImageView.class);
        target.tvSelectNum = Utils.findRequiredViewAsType(source, R.id.tv_select_num, "field 'tvSelectNum'", TextView.class);
        // Looked up untyped first, because the same view is needed both as the field and as the
        // holder of the listener.
        view = Utils.findRequiredView(source, R.id.tv_collect_delete, "field 'tvDelete' and method 'onViewClick'");
        target.tvDelete = Utils.castView(view, R.id.tv_collect_delete, "field 'tvDelete'", TextView.class);
        viewCollectDelete = view;
        // The debounced listener ignores a click that comes too soon after the one before.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_collect_share, "field 'tvCollectShare' and method 'onViewClick'");
        target.tvCollectShare = Utils.castView(view, R.id.tv_collect_share, "field 'tvCollectShare'", TextView.class);
        viewCollectShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
        // The back button has no field; it is looked up only to attach the click handler.
        view = Utils.findRequiredView(source, R.id.iv_layout_left, "method 'onViewClick'");
        viewLayoutLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyCollectionActivity target = this.target;
        // A second unbind throws rather than clearing the bindings twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerViewMyCollect = null;
        target.mTitleStatusBar = null;
        target.mTitle = null;
        target.ivSelectIcon = null;
        target.tvSelectNum = null;
        target.tvDelete = null;
        target.smartRefreshLayout = null;
        target.tvCollectShare = null;
        target.loadingLayout = null;

        // Listeners come off the kept views, so the views no longer refer to the activity.
        viewCollectDelete.setOnClickListener(null);
        viewCollectDelete = null;
        viewCollectShare.setOnClickListener(null);
        viewCollectShare = null;
        viewLayoutLeft.setOnClickListener(null);
        viewLayoutLeft = null;
    }
}
