/*
 * Shows one tab of search results as a pull-to-refresh list of goods, with four sort tabs above
 * it. initView reads the arguments that newInstance stored, builds the adapter and makes the first
 * loadGoods call. Sort clicks, pull-to-refresh, load-more scrolling and bus events reset or
 * advance the shared paging state (pageNum or minId, sortType, hasCoupon) and then call loadGoods
 * again. The presenter answers through onDataLoaded or showError, which fill or end the list.
 * Favorite toggles and the detail screen's result update single rows in place.
 */
package com.alnolin.hqts.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.base.BaseFragment;
import com.alnolin.hqts.listener.GoodsActionListener;
import com.alnolin.hqts.event.CouponChangeEvent;
import com.alnolin.hqts.event.RateRefreshEvent;
import com.alnolin.hqts.event.SearchKeyEvent;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.model.PageModel;
import com.alnolin.hqts.ui.goodsDetail.GoodsDetailActivity;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the adapter's row listener, the presenter's data callback and the adapter's load-more
 * listener at once, so all three feed back into the same paging fields.
 */
public class SearchChildFragment extends BaseFragment implements GoodsActionListener, SearchContract.DataCallback, BaseQuickAdapter.RequestLoadMoreListener {


    @BindView(R.id.recycle_search_child)
    RecyclerView recyclerViewSearchChild;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smartRefreshLayout;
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
     * Backing list for the adapter; onDataLoaded clears it on a first page, passes it back to
     * setNewData, and appends every page to it.
     */
    private ArrayList<GoodsModel> goodsList = new ArrayList<>();
    private SearchGoodsAdapter1 goodsAdapter;
    /**
     * Toggle state for tabs 2 to 4: 2 means the next tap picks the tab's first sort value with the
     * up icon, 1 means it picks the second value with the down icon.
     */
    int sortState2 = 2;
    int sortState3 = 2;
    int sortState4 = 2;
    private int pageSize = 20;
    /**
     * Page cursor for the searchType 1 and isSearchAll 1 requests; 1 marks a first page, and it
     * advances only after a non-empty result.
     */
    private int pageNum = 1;
    /**
     * Cursor for the remaining request kind; 1 marks a first page, and it is replaced by the minId
     * returned with each non-empty page.
     */
    private int minId = 1;
    private int searchType;
    private String searchKeyword;
    /**
     * Sort value sent with every request; 0 belongs to the first tab, and the other tabs set the
     * values assigned in onViewClick.
     */
    private int sortType = 0;
    private int isSearchAll;
    /**
     * Coupon filter, set from CouponChangeEvent and sent only by the isSearchAll 1 request.
     */
    private int hasCoupon = 0;

    /**
     * Goods from the most recent response, appended to goodsList in onDataLoaded.
     */
    private List<GoodsModel> pageGoods;
    /**
     * End footer of the list, added again when a new first page is a full one.
     */
    private View inflateEnd;
    private String fragmentTag = "PddTaoBaoFragment";

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        // Goes through newSearchPresenter so that a subclass can supply its own SearchPresenter;
        // the rest of this class casts mPresenter to that type.
        return newSearchPresenter();
    }

    /**
     * Stores the search kind, keyword and all-platform flag as arguments; initView reads them back
     * under the same keys, so the keys must match.
     */
    public static SearchChildFragment newInstance(int searchType, String searchKey,int isSearchAll) {
        SearchChildFragment searchChildFragment = new SearchChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("searchType", searchType);
        bundle.putString("searchKey", searchKey);
        bundle.putInt("isSearchAll", isSearchAll);
        searchChildFragment.setArguments(bundle);
        return searchChildFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_child;
    }

    protected SearchPresenter newSearchPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected void initView(View v) {

        // Only pull-to-refresh is enabled here; paging at the bottom is handled by the adapter's
        // load-more instead.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A refresh restarts both cursors, so onDataLoaded treats the reply as a first
                // page and replaces the list.
                pageNum = 1;
                minId = 1;
                loadGoods();
            }
        });
        // Registered here and unregistered in onDestroy; the @Subscribe methods receive events
        // only in between.
        EventBus.getDefault().register(this);
        searchKeyword = getArguments().getString("searchKey");
        searchType = getArguments().getInt("searchType");
        isSearchAll = getArguments().getInt("isSearchAll");
        goodsAdapter = new SearchGoodsAdapter1(goodsList);
        // Load more fires once the user scrolls within 3 rows of the end, which calls
        // onLoadMoreRequested.
        goodsAdapter.setPreLoadNumber(3);
        goodsAdapter.setEnableLoadMore(true);
        goodsAdapter.setSearchAll(isSearchAll);
        goodsAdapter.setOnLoadMoreListener(this, recyclerViewSearchChild);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.line_space_shape_1));
        recyclerViewSearchChild.addItemDecoration(decoration);
        recyclerViewSearchChild.setLayoutManager(linearLayoutManager);
        recyclerViewSearchChild.setAdapter(goodsAdapter);
        // The end footer is kept in inflateEnd so that onDataLoaded can remove it after a short
        // first page and add it back after a full one.
        inflateEnd = LayoutInflater.from(getContext()).inflate(R.layout.item_list_bottom_end, null);
        inflateEnd.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(40.0f)));
        goodsAdapter.setFooterView(inflateEnd);
        goodsAdapter.notifyDataSetChanged();
        goodsAdapter.setListener(this);
        goodsAdapter.setHeaderAndEmpty(true);
        // Empty view with a no-results message, shown while goodsList has no items.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.empty_mini_user, null);
        ImageView ivIcon = (ImageView) inflate.findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.mipmap.no_order_icon);
        TextView tvTip = (TextView) inflate.findViewById(R.id.tv_tip);
        tvTip.setText("没有您想要的结果哦");
        goodsAdapter.setEmptyView(inflate);
        // The first tab starts highlighted, to match the initial sortType 0.
        tvTab1.setTextColor(getResources().getColor(R.color.eric_yellow_deep));

        loadGoods();

    }

    /**
     * Each sort tab first calls resetFilters, which greys every tab and restarts paging, then
     * highlights itself and reloads. Tapping the same tab again flips between its two sort values;
     * coming from another tab resets all toggle states, so the first tap gives the up value.
     * Example for tab 2: from sortType 0 the states reset, sortState2 is 2, so the icon goes up
     * and sortType becomes 1. A second tap sees sortType 1 and skips the reset; sortState2 is now
     * 1, so the icon goes down and sortType becomes 2.
     */
    @OnClick({R.id.tv_tab_1, R.id.ll_tab_2, R.id.ll_tab_3, R.id.ll_tab_4, R.id.iv_scroll_to_top})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tab_1:
                resetFilters();
                sortType = 0;

                tvTab1.setTextColor(getResources().getColor(R.color.eric_yellow_deep));
                loadGoods();
                break;
            case R.id.ll_tab_2:
                resetFilters();
                if (sortType != 1 && sortType != 2) {
                    sortState2 = 2;
                    sortState3 = 2;
                    sortState4 = 2;
                }
                if (sortState2 == 2) {
                    ivSelect2.setImageResource(R.mipmap.price_up);
                    sortState2 = 1;
                    sortType = 1;

                } else {
                    ivSelect2.setImageResource(R.mipmap.price_down);
                    sortState2 = 2;
                    sortType = 2;
                }
                tvTab2.setTextColor(getResources().getColor(R.color.eric_yellow_deep));
                loadGoods();
                break;
            case R.id.ll_tab_3:
                resetFilters();
                if (sortType != 9 && sortType != 10) {
                    sortState2 = 2;
                    sortState3 = 2;
                    sortState4 = 2;
                }
                if (sortState3 == 2) {
                    ivSelect3.setImageResource(R.mipmap.price_up);
                    sortState3 = 1;
                    sortType = 9;
                } else {
                    ivSelect3.setImageResource(R.mipmap.price_down);
                    sortState3 = 2;
                    sortType = 10;
                }
                tvTab3.setTextColor(getResources().getColor(R.color.eric_yellow_deep));
                loadGoods();
                break;
            case R.id.ll_tab_4:
                resetFilters();
                if (sortType != 6 && sortType != 5) {
                    sortState2 = 2;
                    sortState3 = 2;
                    sortState4 = 2;
                }
                if (sortState4 == 2) {
                    ivSelect4.setImageResource(R.mipmap.price_up);
                    sortState4 = 1;
                    sortType = 5;
                } else {
                    ivSelect4.setImageResource(R.mipmap.price_down);
                    sortState4 = 2;
                    sortType = 6;
                }
                tvTab4.setTextColor(getResources().getColor(R.color.eric_yellow_deep));
                loadGoods();
                break;
            // Only scrolls the list; paging and sort state are left as they are.
            case R.id.iv_scroll_to_top:
                recyclerViewSearchChild.scrollToPosition(0);
                break;
        }
    }

    /**
     * Reads the three user rates saved as text and hands them to the adapter for every row. An
     * empty value stays 0. Parsing stops at the first bad value, so later rates also stay 0: if
     * the VIP text cannot be parsed, normalRate keeps its value while vipRate and vipRateSuper
     * remain 0.
     */
    @Subscribe
    public void onRateRefreshSuccess(RateRefreshEvent event) {
        String normalRateText = SPUtils.getInstance("sp_user_info").getString("user_normal_rate");
        String vipRateText = SPUtils.getInstance("sp_user_info").getString("user_vip_rate");
        String vipSuperRateText = SPUtils.getInstance("sp_user_info").getString("user_vip_super_rate");
        double normalRate = 0d;
        double vipRate = 0d;
        double vipRateSuper = 0d;
        try {
            if (!TextUtils.isEmpty(normalRateText)) {
                normalRate = Double.valueOf(normalRateText);
            }
            if (!TextUtils.isEmpty(vipRateText)) {
                vipRate = Double.valueOf(vipRateText);
            }
            if (!TextUtils.isEmpty(vipSuperRateText)) {
                vipRateSuper = Double.valueOf(vipSuperRateText);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("倍率转换出现异常" + e.getMessage());
        }
        goodsAdapter.setRates(normalRate, vipRate, vipRateSuper);
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * A new keyword restarts on the first sort tab and on page one. Load more is enabled again
     * because an earlier short result may have turned it off. hasCoupon keeps its current value.
     */
    @Subscribe
    public void OnRefreshSearchKey(SearchKeyEvent event) {
        searchKeyword = event.getSearchKey();
        sortType = 0;
        resetFilters();
        tvTab1.setTextColor(getResources().getColor(R.color.eric_yellow_deep));
        goodsAdapter.setEnableLoadMore(true);
        loadGoods();
    }

    /**
     * Only the isSearchAll 1 request sends hasCoupon, so for other kinds the value is just stored.
     * Only pageNum is reset because that request pages by number.
     */
    @Subscribe
    public void setCouponsChangeEvent(CouponChangeEvent event) {
        pageNum = 1;
        hasCoupon = event.getHasCoupon();
        goodsAdapter.setEnableLoadMore(true);
        if (isSearchAll == 1) {
            loadGoods();
        }
    }

    /**
     * Restarts both cursors and clears every tab highlight and arrow; callers highlight the chosen
     * tab afterwards, so this must run first.
     */
    private void resetFilters() {
        minId = 1;
        pageNum = 1;
        tvTab1.setTextColor(getResources().getColor(R.color.yun_text_333));
        tvTab2.setTextColor(getResources().getColor(R.color.yun_text_333));
        tvTab3.setTextColor(getResources().getColor(R.color.yun_text_333));
        tvTab4.setTextColor(getResources().getColor(R.color.yun_text_333));
        ivSelect2.setImageResource(R.mipmap.price_normal);
        ivSelect3.setImageResource(R.mipmap.price_normal);
        ivSelect4.setImageResource(R.mipmap.price_normal);
    }

    /**
     * Builds the request from the current fields and picks one of three presenter calls.
     * searchType 1 sends pageNum and sortType. Otherwise isSearchAll 1 sends pageNum, the sort
     * under the key sort, and hasCoupon. Anything else sends minId and sortType. The user id is
     * added only when one is saved, and the keyword only when it is non-empty. The reply arrives
     * in onDataLoaded or showError.
     */
    public void loadGoods() {
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        Map<String, String> searchParams = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            searchParams.put("a", userId);
        }
        if (!TextUtils.isEmpty(searchKeyword)) {
            searchParams.put("keyword", searchKeyword);
        }
        searchParams.put("pageSize", String.valueOf(pageSize));
        if (searchType == 1) {
            searchParams.put("pageNum", String.valueOf(pageNum));
            searchParams.put("sortType", String.valueOf(sortType));
            ((SearchPresenter) mPresenter).loadPagedGoods(searchParams);
        } else if (isSearchAll==1){
            searchParams.put("pageNum", String.valueOf(pageNum));
            searchParams.put("sort", String.valueOf(sortType));
            searchParams.put("hasCoupon", String.valueOf(hasCoupon));
            ((SearchPresenter) mPresenter).loadAllPlatformGoods(searchParams);
        }else {
            searchParams.put("minId", String.valueOf(minId));
            searchParams.put("sortType", String.valueOf(sortType));
            ((SearchPresenter) mPresenter).loadGoodsByMinId(searchParams);
        }
    }

    /**
     * Relies on onDataLoaded having advanced pageNum or minId, so that it fetches the next page
     * and not the same one again.
     */
    @Override
    public void onLoadMoreRequested() {
        loadGoods();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解绑
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void showError(int requestType, String errorMessage) {
        // A failed goods page ends the pull and lets the load-more row offer a retry.
        if (requestType == 3 || requestType == 4) {
            smartRefreshLayout.finishRefresh();
            goodsAdapter.loadMoreFail();
        }
        showShort(errorMessage);
    }

    @Override
    public void onDataLoaded(int requestType, Object model) {
        // The pull-to-refresh spinner is ended for every successful reply, whatever its type.
        smartRefreshLayout.finishRefresh();
        // 3: results paged by minId, 4: results paged by page number
        switch (requestType) {
            case 3:

                PageModel pageModel = (PageModel) model;
                pageGoods = pageModel.getGoodsList();
                // A first page replaces the list and starts paging afresh. Fewer than pageSize
                // results, for example 12 of 20, means no further page, so load more and the end
                // footer are removed.
                if (minId == 1) {
                    goodsList.clear();
                    goodsAdapter.setNewData(goodsList);
                    if (pageGoods.size() < pageSize) {
                        goodsAdapter.loadMoreEnd();
                        goodsAdapter.setEnableLoadMore(false);
                        goodsAdapter.removeAllFooterView();
                    } else if (goodsAdapter.getFooterLayoutCount() == 0) {
                        goodsAdapter.addFooterView(inflateEnd);
                    }
                }
                // An empty page ends paging and leaves minId unchanged; a non-empty page moves the
                // cursor to the returned minId for the next load more.
                if (pageGoods.size() == 0) {
                    goodsAdapter.loadMoreEnd();
                    goodsAdapter.setEnableLoadMore(false);

                } else {
                    minId = pageModel.getMinId();
                    goodsAdapter.loadMoreComplete();
                }
                // Appended after any first-page clear, so a first page shows on its own and later
                // pages extend it.
                goodsList.addAll(pageGoods);
                goodsAdapter.notifyDataSetChanged();
                break;
            case 4:
                pageGoods = (List<GoodsModel>) model;
                // A first page replaces the list and starts paging afresh. Fewer than pageSize
                // results means no further page, so load more and the footer are removed.
                if (pageNum == 1) {
                    goodsList.clear();
                    goodsAdapter.setNewData(goodsList);
                    if (pageGoods.size() < pageSize) {
                        goodsAdapter.loadMoreEnd();
                        goodsAdapter.setEnableLoadMore(false);
                        goodsAdapter.removeAllFooterView();
                    } else if (goodsAdapter.getFooterLayoutCount() == 0) {
                        goodsAdapter.addFooterView(inflateEnd);
                    }
                }
                if (pageGoods.size() == 0) {
                    goodsAdapter.loadMoreEnd();
                    goodsAdapter.setEnableLoadMore(false);
                } else {
                    // The page number moves on only after a non-empty page; for example, after
                    // page 1 brings 20 goods, the next load more asks for page 2.
                    pageNum++;
                    goodsAdapter.loadMoreComplete();
                }
                goodsList.addAll(pageGoods);
                goodsAdapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * Marks the row at clickedPosition as a favorite for 5 or not a favorite for 6, then redraws
     * only that row; other request types are ignored.
     */
    @Override
    public void onItemStateChanged(int requestType, int clickedPosition, Object data) {
        switch (requestType) {
            case 5:
                GoodsModel favoritesGoodsAdd = goodsAdapter.getItem(clickedPosition);
                favoritesGoodsAdd.setFavorite(true);
                goodsAdapter.notifyItemChanged(clickedPosition);
                break;
            case 6:
                GoodsModel favoritesGoodsRemove = goodsAdapter.getItem(clickedPosition);
                favoritesGoodsRemove.setFavorite(false);
                goodsAdapter.notifyItemChanged(clickedPosition);

        }
    }

    /**
     * Without a saved user id, the login screen opens and nothing is sent. Otherwise the user id,
     * token, goods id, platform, merchant flag and row position go to the presenter.
     */
    @Override
    public void onAddFavorite(int position, String goodId, int platform, int isMerchant) {
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("a", userId);
            params.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
            params.put("goodsId", goodId);
            params.put("source", String.valueOf(platform));
            params.put("isMerchants", String.valueOf(isMerchant));
            params.put("clickPosition", String.valueOf(position));
            ((SearchPresenter) mPresenter).addFavorite(params);
        }


    }

    /**
     * Uses the same login check as onAddFavorite; here the keys are the plural goodsIds and
     * platforms, each carrying one goods id or platform.
     */
    @Override
    public void onRemoveFavorite(int position, String goodId, int platform) {
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");

        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(getContext(), LoginActivity.class));

        } else {
            Map<String, String> params = new HashMap<>();
            params.put("a", userId);
            params.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
            params.put("goodsIds", goodId);
            params.put("platforms", String.valueOf(platform));
            params.put("clickPosition", String.valueOf(position));
            ((SearchPresenter) mPresenter).removeFavorites(params);
        }

    }

    /**
     * Row last opened in the detail screen, read back in onActivityResult.
     */
    int clickedPosition = 0;

    @Override
    public void onItemClick(int clickedPosition) {
        this.clickedPosition = clickedPosition;
        Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
        intent.putExtra("goods_id", goodsAdapter.getItem(clickedPosition).getCommodityId());
        intent.putExtra("goods_platform", goodsAdapter.getItem(clickedPosition).getPlatform());
        intent.putExtra("goods_ismerchants",
                goodsAdapter.getItem(clickedPosition).getIsMerchants());
        intent.putExtra("goods_detail_info", goodsAdapter.getItem(clickedPosition));
        startActivityForResult(intent, 1212);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Copies the favorite flag reported by the detail screen onto the row that was opened,
        // then redraws that row; a null item is skipped, but the row is still redrawn.
        if (requestCode == 1212) {
            if (getActivity().RESULT_OK == resultCode) {
                boolean favorite = data.getExtras().getBoolean("Favorite");
                if (!favorite) {
                    GoodsModel goods = goodsAdapter.getItem(clickedPosition);
                    if (goods != null) {
                        goods.setFavorite(false);
                    }
                    goodsAdapter.notifyItemChanged(clickedPosition);
                } else {
                    GoodsModel goods = goodsAdapter.getItem(clickedPosition);
                    if (goods != null) {
                        goods.setFavorite(true);
                    }
                    goodsAdapter.notifyItemChanged(clickedPosition);
                }

            }
        }
    }
}
