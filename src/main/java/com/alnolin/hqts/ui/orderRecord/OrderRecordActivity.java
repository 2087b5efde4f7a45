/*
 * Runs a paged request loop. initView sets up the list and asks for page 1, the adapter's
 * load-more callback asks for the next page, and showOrders or showError ends each request.
 * pageNum and orders are shared by these methods and advance only on success, so a failed page is
 * requested again on the next load-more.
 */
package com.alnolin.hqts.ui.orderRecord;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.model.FindOrderResultModel;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weavey.loading.lib.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Order records: the logged-in user's orders, paged with load-more. The empty state shows only when
 * the server has none; a page shorter than pageSize ends paging.
 */
public class OrderRecordActivity extends BaseActivity implements OrderRecordContract.OrderRecordView, BaseQuickAdapter.RequestLoadMoreListener {

    private LoadingLayout loadingLayout;
    private OrderRecordAdapter orderAdapter;
    private ArrayList<FindOrderResultModel> orders = new ArrayList<>();
    /**
     * The next page to request, starting at 1; it moves forward only in showOrders.
     */
    private int pageNum = 1;
    /**
     * Also the threshold that ends paging in showOrders.
     */
    private int pageSize = 20;

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        return new OrderRecordPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_record;
    }

    @Override
    protected void initView() {
        initTitleBar("订单记录");
        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setEmptyImage(R.mipmap.no_order_icon);
        loadingLayout.setEmptyText("暂无订单记录");
        RecyclerView recyclerView = findViewById(R.id.recycle_order_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = new OrderRecordAdapter(orders);
        // Binding load-more to the RecyclerView lets the adapter call onLoadMoreRequested when the
        // user reaches the end of the list.
        orderAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(orderAdapter);
        loadOrders();
    }

    private void loadOrders() {
        Map<String, String> params = new HashMap<>();
        // The request identifies the user by the stored id and token.
        params.put("a", SPUtils.getInstance("sp_user_info").getString("user_id"));
        params.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        ((OrderRecordPresenterImpl) mPresenter).loadOrders(params);
    }

    @Override
    public void onLoadMoreRequested() {
        loadOrders();
    }

    @Override
    public void showError(String message) {
        // Ending the load-more state lets the adapter ask again, and since pageNum is unchanged
        // the same page is retried.
        orderAdapter.loadMoreComplete();
        showShort(message);
    }

    @Override
    public void showOrders(Object data) {
        List<FindOrderResultModel> page = (List<FindOrderResultModel>) data;
        // Only the first page decides between the empty view and the list.
        if (pageNum == 1) {
            loadingLayout.setStatus(page.isEmpty() ? LoadingLayout.Empty : LoadingLayout.Success);
        }
        orders.addAll(page);
        pageNum++;
        // Example with pageSize 20: pages of 20 and 20 keep paging and a third page of 7 ends it,
        // while an exact multiple needs one more empty page to stop.
        if (page.size() < pageSize) {
            orderAdapter.loadMoreEnd();
            orderAdapter.setEnableLoadMore(false);
        } else {
            orderAdapter.loadMoreComplete();
        }
        orderAdapter.notifyDataSetChanged();
    }
}
