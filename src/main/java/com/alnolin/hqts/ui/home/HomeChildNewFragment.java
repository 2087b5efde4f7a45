/*
 * Shows one category's ranked goods in a RecyclerView, fetched through HomePresenter.loadRanking
 * and paged by a minId cursor. initView sets up the adapter's load-more, the pull-to-refresh and
 * the first load. Tab clicks in onViewClick set sortType and rewind minId, and loadGoods sends
 * categoryId, sortType, pageSize and minId. Results come back through showResult, where a minId of
 * 1 means the list is replaced rather than extended, so any path that restarts the list must set
 * minId to 1 before calling loadGoods. Favourite taps from the adapter go through favoriteParams
 * to the presenter, and the three-argument showResult flips the row's flag.
 */
package com.alnolin.hqts.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.base.BaseFragment;
import com.alnolin.hqts.listener.GoodsActionListener;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.model.PageModel;
import com.alnolin.hqts.ui.goodsDetail.GoodsDetailActivity;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.alnolin.hqts.ui.search.SearchGoodsAdapter;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ranked goods list for one category, sortable by four tabs and paged through minId. The presenter
 * reports results back through showResult.
 */
public class HomeChildNewFragment extends BaseFragment implements GoodsActionListener, HomeContract.HomeView, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.rc_goods)
    RecyclerView mRcGoods;

    @BindView(R.id.tv_tab_1)
    TextView tvTab1;
    @BindView(R.id.tv_tab_2)
    TextView tvTab2;
    @BindView(R.id.tv_tab_3)
    TextView tvTab3;
    @BindView(R.id.tv_tab_4)
    TextView tvTab4;

    @BindView(R.id.iv_select_2)
    ImageView ivSelect2;
    @BindView(R.id.iv_select_3)
    ImageView ivSelect3;
    @BindView(R.id.iv_select_4)
    ImageView ivSelect4;

    /**
     * Adapter over goodsList; showResult edits goodsList and then notifies the adapter, so the two
     * must stay in step.
     */
    private SearchGoodsAdapter goodsAdapter;
    private ArrayList<GoodsModel> goodsList = new ArrayList<>();
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Sent as pageSize on every request; showResult ends paging only on an empty page, not on a
     * page shorter than this.
     */
    private int pageSize = 20;
    /**
     * Paging cursor, where 1 means "first page". Request 3 replaces it with the cursor the
     * returned page carries, and request 4 increments it. Refresh and every tab click set it back
     * to 1.
     */
    private int minId = 1;
    /**
     * Read from the fragment arguments in initView and sent on each load; it is 0 only until then.
     */
    private int categoryId = 0;
    /**
     * Fixed 40dp end footer, added again when a new first page brings enough items.
     */
    private View viewFooter;


    /**
     * Delegates to newPresenter, which a subclass can override. loadGoods and the favourite calls
     * cast mPresenter to HomePresenter, so an override must return one.
     */
    @Override
    protected BaseContract.BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Stores categoryId in the arguments Bundle under "categoryId". initView reads it back with
     * getArguments(), so a fragment created any other way has null arguments and initView fails.
     */
    public static HomeChildNewFragment newInstance(int categoryId){
        HomeChildNewFragment homeChildNewFragment = new HomeChildNewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId",categoryId);
        homeChildNewFragment.setArguments(bundle);
        return homeChildNewFragment;
    }

    protected HomePresenter newPresenter() {
        return new HomePresenter();
    }

    @Override
    protected void initView(View view) {

        categoryId = getArguments().getInt("categoryId");
        goodsAdapter = new SearchGoodsAdapter(goodsList);
        // Load more fires once the list is scrolled to within 3 items of its end, which calls
        // onLoadMoreRequested.
        goodsAdapter.setPreLoadNumber(3);
        goodsAdapter.setEnableLoadMore(true);
        goodsAdapter.setOnLoadMoreListener(this, mRcGoods);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.line_space_shape_1));
        mRcGoods.addItemDecoration(decoration);
        mRcGoods.setLayoutManager(linearLayoutManager);
        mRcGoods.setAdapter(goodsAdapter);
        // Fixed 40dp end footer. showResult removes it when the first page has fewer than 2
        // items and puts it back when a later first page has more.
        viewFooter = LayoutInflater.from(getContext()).inflate(R.layout.item_list_bottom_end, null);
        viewFooter.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(40)));
        goodsAdapter.setFooterView(viewFooter);
        goodsAdapter.notifyDataSetChanged();
        goodsAdapter.setListener(this);
        // The first load runs with sortType 0 and minId 1, matching tab 1, which is highlighted
        // next.
        loadGoods();
        tvTab1.setTextColor(getResources().getColor(R.color.eric_yellow_deep));
        // Paging at the bottom is handled by the adapter's load-more, so the refresh layout only
        // handles pulling down.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Rewinding minId makes showResult treat the reply as a first page and replace the
                // list; the current sortType is kept.
                minId = 1;
                loadGoods();
            }
        });
    }


    /**
     * Clears the highlight and arrow icons of all four tabs and rewinds minId to 1, so the load
     * each tab click then makes starts a fresh list. The ascending/descending states are left
     * alone; each tab case decides whether to keep them.
     */
    private void resetTabs() {
        minId = 1;
        tvTab1.setTextColor(getResources().getColor(R.color.yun_text_333));
        tvTab2.setTextColor(getResources().getColor(R.color.yun_text_333));
        tvTab3.setTextColor(getResources().getColor(R.color.yun_text_333));
        tvTab4.setTextColor(getResources().getColor(R.color.yun_text_333));
        ivSelect2.setImageResource(R.mipmap.price_normal);
        ivSelect3.setImageResource(R.mipmap.price_normal);
        ivSelect4.setImageResource(R.mipmap.price_normal);
    }

    /**
     * Tab 1 sends sortType 0. Tabs 2, 3 and 4 each toggle between two codes (1/2, 9/10, 5/6), and
     * the first tap after coming from another tab always gives the first code. Example: from tab
     * 1, tapping tab 2 resets the states to 2, so priceState2 == 2 gives the up arrow, state 1 and
     * sortType 1. A second tap sees sortType 1, skips the reset, and gives the down arrow, state 2
     * and sortType 2. A third tap gives sortType 1 again.
     */
    @OnClick({R.id.tv_tab_1, R.id.ll_tab_2, R.id.ll_tab_3, R.id.ll_tab_4})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_1:
                resetTabs();
                sortType = 0;
                tvTab1.setTextColor(getResources().getColor(R.color.eric_yellow_deep));
                loadGoods();
                break;
            case R.id.ll_tab_2:
                resetTabs();
                //从其他排序列切换过来时重置升降序状态
                if (sortType != 1 && sortType != 2) {
                    priceState2 = 2;
                    priceState3 = 2;
                    priceState4 = 2;
                }

                if (priceState2 == 2) {
                    ivSelect2.setImageResource(R.mipmap.price_up);
                    priceState2 = 1;
                    sortType = 1;
                } else {
                    ivSelect2.setImageResource(R.mipmap.price_down);
                    priceState2 = 2;
                    sortType = 2;
                }
                tvTab2.setTextColor(getResources().getColor(R.color.eric_yellow_deep));
                loadGoods();
                break;
            case R.id.ll_tab_3:
                resetTabs();
                //从其他排序列切换过来时重置升降序状态
                if (sortType != 9 && sortType != 10) {
                    priceState2 = 2;
                    priceState3 = 2;
                    priceState4 = 2;
                }
                if (priceState3 == 2) {
                    ivSelect3.setImageResource(R.mipmap.price_up);
                    priceState3 = 1;
                    sortType = 9;
                } else {
                    ivSelect3.setImageResource(R.mipmap.price_down);
                    priceState3 = 2;
                    sortType = 10;
                }
                tvTab3.setTextColor(getResources().getColor(R.color.eric_yellow_deep));
                loadGoods();
                break;
            case R.id.ll_tab_4:
                resetTabs();
                //从其他排序列切换过来时重置升降序状态
                if (sortType != 6 && sortType != 5) {
                    priceState2 = 2;
                    priceState3 = 2;
                    priceState4 = 2;
                }
                if (priceState4 == 2) {
                    ivSelect4.setImageResource(R.mipmap.price_up);
                    priceState4 = 1;
                    sortType = 5;
                } else {
                    ivSelect4.setImageResource(R.mipmap.price_down);
                    priceState4 = 2;
                    sortType = 6;
                }
                tvTab4.setTextColor(getResources().getColor(R.color.eric_yellow_deep));
                loadGoods();
                break;
        }
    }

    //各排序列的状态：1 升序，2 降序（默认）
    int priceState2 = 2;
    int priceState3 = 2;
    int priceState4 = 2;
    /**
     * Sort code sent with each load: 0 for tab 1, 1/2 for tab 2, 9/10 for tab 3 and 5/6 for tab 4.
     * The tab cases test it to tell whether a tap came from another tab.
     */
    private int sortType = 0;

    /**
     * Builds the request from the current fields and hands it to loadRanking. It never changes
     * minId itself, so the caller chooses first page or next page by what minId holds. With no
     * presenter it only logs and returns, so nothing is requested and a pull-to-refresh in
     * progress is not finished here.
     */
    public void loadGoods() {
        if (mPresenter == null) {
            LogUtils.e("PDDTaoBaoFragment mPresenter==null");
            return;
        }
        // The stored user id goes under key "a" only when it is non-empty, so a user with no
        // stored id still gets the list.
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            map.put("a", userId);
        }

        map.put("categoryId", String.valueOf(categoryId));
        map.put("sortType", String.valueOf(sortType));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("minId", String.valueOf(minId));
        ((HomePresenter) mPresenter).loadRanking(map);
    }

    /**
     * Only request code 3 touches the refresh layout and the adapter; every other code, including
     * 4, only shows the message.
     */
    @Override
    public void showError(int requestCode, String message) {
        // A failed page ends the pull and lets the load-more row offer a retry.
        if (requestCode == 3) {
            smartRefreshLayout.finishRefresh();
            goodsAdapter.loadMoreFail();
        }
        showShort(message);
    }

    /**
     * Request 3 carries a PageModel whose getMinId() becomes the next cursor, while request 4
     * carries a plain list and the cursor just counts up. Apart from that, the two branches run
     * the same steps.
     */
    @Override
    public void showResult(int requestCode, Object data) {
        switch (requestCode) {

            case 3:
                smartRefreshLayout.finishRefresh();
                PageModel pageModel = (PageModel) data;
                List<GoodsModel> pageGoods = pageModel.getGoodsList();
                // On the first page the old items are dropped and paging starts afresh. Fewer than
                // 2 results means there is nothing to page through, so load more and the footer are
                // removed.
                if (minId == 1) {
                    goodsList.clear();
                    goodsAdapter.setNewData(goodsList);
                    if (pageGoods.size() < 2) {
                        goodsAdapter.loadMoreEnd();
                        goodsAdapter.setEnableLoadMore(false);
                        goodsAdapter.removeAllFooterView();
                    } else if (goodsAdapter.getFooterLayoutCount() == 0) {
                        goodsAdapter.addFooterView(viewFooter);
                    }
                }
                // An empty page, whether first or later, ends paging and turns load more off.
                if (pageGoods.size() == 0) {//加载更多结束
                    goodsAdapter.loadMoreEnd();
                    goodsAdapter.setEnableLoadMore(false);
                } else {//加载更多完成
                    // Example: a first page of 20 items clears the list, keeps the footer, sets
                    // minId to the page's cursor and appends the 20 items. The next load more
                    // sends that cursor and, since minId is no longer 1, the reply is appended.
                    minId = pageModel.getMinId();
                    goodsAdapter.loadMoreComplete();
                }
                // Because the list was cleared just above on a first page, the list ends up
                // holding only this page.
                goodsList.addAll(pageGoods);
                goodsAdapter.notifyDataSetChanged();
                break;
            case 4:
                smartRefreshLayout.finishRefresh();
                List<GoodsModel> newGoods = (List<GoodsModel>) data;
                if (minId == 1) {
                    goodsList.clear();
                    goodsAdapter.setNewData(goodsList);
                    if (newGoods.size() < 2) {
                        goodsAdapter.loadMoreEnd();
                        goodsAdapter.setEnableLoadMore(false);
                        goodsAdapter.removeAllFooterView();
                    } else if (goodsAdapter.getFooterLayoutCount() == 0) {
                        goodsAdapter.addFooterView(viewFooter);
                    }
                }
                if (newGoods.size() == 0) {//加载更多结束
                    goodsAdapter.loadMoreEnd();
                    goodsAdapter.setEnableLoadMore(false);
                } else {//加载更多完成
                    // Here minId acts as a page number: a first page moves it from 1 to 2, so the
                    // next load more asks for page 2 and appends the reply.
                    minId++;
                    goodsAdapter.loadMoreComplete();
                }
                goodsList.addAll(newGoods);
                goodsAdapter.notifyDataSetChanged();
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_child_new;
    }

    private int clickedPosition = 0;

    /**
     * Opens the detail screen with the row's commodity id, platform and merchant flag. It also
     * passes the whole GoodsModel under "goods_detail_info", which that putExtra overload accepts
     * only as Serializable or Parcelable. The screen is started for a result with request code
     * 1212.
     */
    @Override
    public void onItemClick(int position) {
        clickedPosition = position;
        Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
        intent.putExtra("goods_id", goodsAdapter.getItem(position).getCommodityId());
        intent.putExtra("goods_platform", goodsAdapter.getItem(position).getPlatform());
        intent.putExtra("goods_ismerchants", goodsAdapter.getItem(position).getIsMerchants());
        intent.putExtra("goods_detail_info",goodsAdapter.getItem(position));
        startActivityForResult(intent, 1212);
    }

    /**
     * The adapter calls this near the end of the list. It loads with the minId left by the last
     * showResult, so the reply is appended rather than replacing the list.
     */
    @Override
    public void onLoadMoreRequested() {
        LogUtils.e("上拉加载  pageNum==" + minId);
        loadGoods();
    }

    /**
     * When favoriteParams returns null the login screen is already open and nothing is sent.
     * Removal sends the id under "goodsIds" and the platform under "platforms", while adding uses
     * "goodsId", "source" and "isMerchants".
     */
    @Override
    public void onRemoveFavorite(int position, String commodityId, int platform) {
        Map<String, String> map = favoriteParams(position);
        if (map == null) return;
        map.put("goodsIds", commodityId);
        map.put("platforms", String.valueOf(platform));
        ((HomePresenter) mPresenter).removeFavorites(map);
    }

    @Override
    public void onAddFavorite(int position, String commodityId, int platform, int isMerchants) {
        Map<String, String> map = favoriteParams(position);
        if (map == null) return;
        map.put("goodsId", commodityId);
        map.put("source", String.valueOf(platform));
        map.put("isMerchants", String.valueOf(isMerchants));
        ((HomePresenter) mPresenter).addFavorite(map);
    }

    /**
     * The user's id and token and the tapped row for a favourite call. Without a stored user id
     * the login screen opens and null is returned.
     */
    private Map<String, String> favoriteParams(int position) {
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("a", userId);
        // The token goes under "t" and is read from the same preferences store as the user id.
        map.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
        // The tapped row's position travels with the request as "clickPosition".
        map.put("clickPosition", String.valueOf(position));
        return map;
    }

    /**
     * Any tag other than 5 clears the flag, and only the row at position is redrawn.
     */
    @Override
    public void showResult(int tag, int position, Object data) {
        // Tag 5 marks the tapped row as a favourite and tag 6 clears it.
        goodsAdapter.getItem(position).setFavorite(tag == 5);
        goodsAdapter.notifyItemChanged(position);
    }
}
