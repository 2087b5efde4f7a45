/*
 * Shows one mall's goods: a header with the mall's image, name, counts and scores sits above a
 * list that grows one page at a time. The mall id comes in the launching intent. initView builds
 * the list with its footer and header, then asks the presenter for the mall info and the first
 * goods page. Pull-to-refresh resets the page number to 1 and the adapter's load-more asks for the
 * next page, and both go through loadGoodsList. onDataResult merges each page into the shared
 * goodsList that the adapter displays. Favourite taps go through favoriteParams, which remembers
 * the tapped goods so that the later type 2 or 3 answer can update it.
 */
package com.alnolin.hqts.ui.goodsDetail;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.listener.GoodsActionListener;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.model.ShopMallModel;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.alnolin.hqts.ui.search.SearchGoodsAdapter;
import com.alnolin.hqts.utils.SignUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the goods of one mall: a header with the mall's details above a paged goods list. It
 * consumes result type 7 (mall info), type 8 (one goods page) and types 2 and 3 (a row's favourite
 * added or removed) from GoodListPresenterImpl.
 */
public class MallGoodListActivity extends BaseActivity
        implements GoodListContract.GoodListView, BaseQuickAdapter.RequestLoadMoreListener {

   
    // 商品相关
    private List<ShopMallModel> mallList;
    /**
     * Mall details carried by the latest goods page; the header scores are read from it.
     */
    private ShopMallModel shopMall;
    /**
     * The goods row with a favourite call in flight. favoriteParams sets it, and a type 2 or 3
     * result updates it.
     */
    private GoodsModel favoriteGoods;
    HeaderHolder header;
    private SearchGoodsAdapter goodsAdapter;
    /**
     * The list handed to the adapter. Pages are added to this same instance, which is never
     * reassigned, so the adapter always sees the current contents.
     */
    private ArrayList<GoodsModel> goodsList ;
    /**
     * Stays 0 when the intent has no extras; Bundle.getInt also returns 0 for a missing key.
     */
    private int mallId;


    // 其他参数
    private int pageNum;
    /**
     * Page size for goods requests; the mall info request sends its own fixed size instead.
     */
    private int pageSize ;

    @BindView(R.id.recycle_goods_more)
    RecyclerView recyclerViewGoodsMore;
    @BindView(R.id.tv_status_bar)
    TextView mTitleStatusBar;
    @BindView(R.id.tv_layout_title)
    TextView mTitle;
    @BindView(R.id.tv_layout_right)
    TextView tvRight;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smartRefreshLayout;

    /**
     * Sets the starting state before initView runs: page 1, with 20 goods per page.
     */
    public MallGoodListActivity() {
        goodsList = new ArrayList<>();
        pageNum = 1;
        pageSize = 20;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping_more;
    }

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        return createGoodListPresenter();
    }

    /**
     * Every request call casts mPresenter back to GoodListPresenterImpl, and that cast holds
     * because createPresenter returns this object.
     */
    protected GoodListPresenterImpl createGoodListPresenter() {
        return new GoodListPresenterImpl();
    }

    @Override
    protected void initView() {
        if (getIntent().getExtras() != null) {
            mallId = getIntent().getExtras().getInt("mallId");
        }

        mTitle.setText("店铺优惠");
        MobclickAgent.onEvent(this, "MallGoodListActivity");

        // The refresh layout's own load-more is turned off; paging comes from the adapter's
        // load-more listener instead.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Turns the adapter's load-more back on, since a page without a goods list
                // switches it off. The page restarts at 1, so the next type 8 result clears the
                // list.
                goodsAdapter.setEnableLoadMore(true);
                pageNum = 1;
                loadGoodsList(String.valueOf(mallId));
            }
        });
        // Makes the placeholder view exactly as tall as the status bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleStatusBar.getLayoutParams();
        params.height = BarUtils.getStatusBarHeight();
        mTitleStatusBar.setLayoutParams(params);

        // 列表
        goodsAdapter = new SearchGoodsAdapter(goodsList);
        // Load-more is triggered when three rows remain before the end of the list.
        goodsAdapter.setPreLoadNumber(3);
        goodsAdapter.setOnLoadMoreListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.line_space_shape_1));
        recyclerViewGoodsMore.addItemDecoration(itemDecoration);
        recyclerViewGoodsMore.setLayoutManager(layoutManager);
        recyclerViewGoodsMore.setAdapter(goodsAdapter);


        // 列表底部
        View view = LayoutInflater.from(this).inflate(R.layout.item_list_bottom_end, null);
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(40));
        view.setLayoutParams(layoutParams);
        goodsAdapter.setFooterView(view);

        // 列表头部
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_shop_mall, null);
        header = new HeaderHolder(headerView);
        // The header's more-goods section is hidden here and hidden again each time the header is
        // bound.
        header.moreGoodsLayout.setVisibility(View.GONE);
        RecyclerView.LayoutParams headerLayoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayoutParams.bottomMargin = SizeUtils.dp2px(5);
        headerView.setLayoutParams(headerLayoutParams);
        goodsAdapter.setHeaderView(headerView);


        goodsAdapter.notifyDataSetChanged();
        goodsAdapter.setListener(new GoodsActionListener() {
            @Override
            public void onItemClick(int id) {
                Intent intent = new Intent(MallGoodListActivity.this, GoodsDetailActivity.class);
                // Opens the goods detail screen for the tapped row, passing its id, platform,
                // merchant flag and the goods object itself.
                intent.putExtra("goods_id", goodsAdapter.getItem(id).getCommodityId());
                intent.putExtra("goods_platform", goodsAdapter.getItem(id).getPlatform());
                intent.putExtra("goods_ismerchants",goodsAdapter.getItem(id).getIsMerchants());
                intent.putExtra("goods_detail_info", goodsAdapter.getItem(id));
                startActivityForResult(intent, 1212);
            }

            @Override
            public void onRemoveFavorite(int position, String commodityId, int platform) {
                // Null means no user id is stored and the login screen is already open, so no
                // request is sent.
                Map<String, String> params = favoriteParams(position);
                if (params == null) return;
                // Cancelling uses the keys goodsIds and platforms, while adding uses goodsId,
                // source and isMerchants.
                params.put("goodsIds", commodityId);
                params.put("platforms", String.valueOf(platform));
                ((GoodListPresenterImpl) mPresenter).cancelCollect(params);
            }

            @Override
            public void onAddFavorite(int position, String commodityId, int platform, int isMerchants) {
                Map<String, String> params = favoriteParams(position);
                if (params == null) return;
                params.put("goodsId", commodityId);
                params.put("source", String.valueOf(platform));
                params.put("isMerchants", String.valueOf(isMerchants));
                ((GoodListPresenterImpl) mPresenter).addCollect(params);
            }
        });

        // Both requests go out together, and their answers may arrive in either order;
        // bindMallHeader therefore runs for type 7 and again for type 8.
        loadMallInfo(String.valueOf(mallId));
        loadGoodsList(String.valueOf(mallId));

    }

    private void loadMallInfo(String mallIds) {
        Map<String, String> params = new HashMap<>();
        // Asks for this mall only. pageSize is fixed at 2 here, and pageNum is the goods paging
        // field, which is 1 when initView calls this.
        params.put("mallIdList", mallIds);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "2");
        // The signature covers only the keys already in the map, so it has to be added last.
        params.put("sign", SignUtils.sign(params));
        ((GoodListPresenterImpl) mPresenter).loadMallInfo(params);
    }

    private void loadGoodsList(String mallIds) {
        Map<String, String> params = new HashMap<>();
        params.put("mallIdList", mallIds);
        params.put("pageNum", String.valueOf(pageNum));
        // pageNum is not advanced here. The type 8 result increments it, so a request that fails
        // leaves the same page to be asked for again.
        params.put("pageSize", String.valueOf(pageSize));
        params.put("sign", SignUtils.sign(params));
        ((GoodListPresenterImpl) mPresenter).loadGoodsList(params);
    }


    /**
     * The user's id and token for a favourite call, remembering the tapped row (its position counts
     * the header). Without a stored user id the login screen opens and null is returned.
     */
    private Map<String, String> favoriteParams(int position) {
        String uid = SPUtils.getInstance("sp_user_info").getString("user_id");
        if (TextUtils.isEmpty(uid)) {
            startActivity(new Intent(this, LoginActivity.class));
            return null;
        }
        // The adapter position counts the header; for example, position 3 with one header view
        // maps to goods index 2.
        favoriteGoods = goodsAdapter.getItem(position - goodsAdapter.getHeaderLayoutCount());
        Map<String, String> params = new HashMap<>();
        params.put("a", uid);
        params.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
        return params;
    }

    @OnClick(R.id.iv_layout_left)
    public void onViewClick(View view) {
        finish();
    }


    @Override
    public void onDataResult(int type, Object data) {
        // Type 7 data is a List<ShopMallModel>, and type 8 data is a single ShopMallModel. Any
        // other type but the favourite answers 2 and 3 is ignored.
        switch (type) {
            case 2:
            case 3:
                // Favourite added (2) or removed (3): the tapped row takes the new state.
                favoriteGoods.setFavorite(type == 2);
                // Redraws the whole list, because only the goods object is kept, not its row
                // position.
                goodsAdapter.notifyDataSetChanged();
                break;
            case 7:
                mallList = (List<ShopMallModel>)data;
                bindMallHeader();
                break;
            case 8:
                // Both the refresh and the adapter's load-more are closed on every page result,
                // whichever of them started the request.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadmore();
                goodsAdapter.loadMoreComplete();

                shopMall = (ShopMallModel)data;
                // Page 1 replaces the list, on the first load and on refresh; later pages are
                // appended.
                if(pageNum==1){
                    goodsList.clear();
                }
                // The page counter advances even when the page brings no goods.
                pageNum++;
                // A missing goods list ends paging: load-more shows its end state and stays off
                // until the next refresh. An empty list that is not null does not end paging.
                if(shopMall.getGoodsList()!=null){
                    goodsList.addAll(shopMall.getGoodsList());
                }else{
                    goodsAdapter.loadMoreEnd();
                    goodsAdapter.setEnableLoadMore(false);
                }
                goodsAdapter.notifyDataSetChanged();
                // Skipped while mall info has not yet arrived, since the type 7 result binds the
                // header itself.
                if (mallList != null && mallList.size() > 0) bindMallHeader();
                break;
        }
    }

    private void bindMallHeader() {
        // These checks show a toast instead of throwing; a missing header and an empty mall list
        // give the same message.
        if (header == null) {
            showShort("系统错误，请稍后再试");
            return;
        }
        if (mallList == null || mallList.size() == 0) {
            showShort("系统错误，请稍后再试");
            return;
        }
        header.moreGoodsLayout.setVisibility(View.GONE);
        // Only the first mall in the list is shown.
        Glide.with(this).load(mallList.get(0).getImg_url()).into(header.mallIcon);
        header.mallName.setText(mallList.get(0).getMall_name());
        // A null goods count shows as 0, so a mall without a count reads 商品数量：0.
        int goodsNum = mallList.get(0).getGoods_num()==null? 0:mallList.get(0).getGoods_num();
        header.goodsCountText.setText("商品数量：" + goodsNum);
        // A null or empty sold count also shows as 0.
        String goodsSold = TextUtils.isEmpty(mallList.get(0).getSold_quantity()) ? "0" : mallList.get(0).getSold_quantity();
        header.soldText.setText("已拼 " + goodsSold + " 件");
        // The scores come from shopMall, which only a type 8 result assigns; that result binds
        // the header again when it arrives second.
        if (shopMall == null) return;
        // If a score getter returns a null object, String.valueOf puts the text "null" in the
        // view.
        header.score1Text.setText(String.valueOf(shopMall.getDesc_txt()));
        header.score2Text.setText(String.valueOf(shopMall.getLgst_txt()));
        header.score3Text.setText(String.valueOf(shopMall.getServ_txt()));
    }

    /**
     * Failure messages of every type are ignored here, so the list and the page counter stay as
     * they were.
     */
    @Override
    public void onMessageResult(int type, String message) {
    }

    @Override
    public void onCodeMessageResult(int type, int code, String message) {

    }

    /**
     * The adapter calls this near the end of the list; it requests the page held in pageNum, which
     * the previous type 8 result already advanced.
     */
    @Override
    public void onLoadMoreRequested() {
        loadGoodsList(String.valueOf(mallId));
    }

    /**
     * Holds the header's views, looked up once when initView inflates the header.
     */
    class HeaderHolder {

        private ImageView mallIcon;
        private TextView mallName;
        private LinearLayout moreGoodsLayout;
        private TextView goodsCountText;
        private TextView soldText;
        private TextView score1Text;
        private TextView score2Text;
        private TextView score3Text;

        public HeaderHolder(View view) {
            mallIcon = view.findViewById(R.id.eric_iv_mall_icon);
            mallName = view.findViewById(R.id.tv_mall_name);
            moreGoodsLayout = view.findViewById(R.id.ll_mall_more_goods);
            goodsCountText = view.findViewById(R.id.tv_mall_goods_count);
            soldText = view.findViewById(R.id.tv_mall_sold_num);
            score1Text = view.findViewById(R.id.tv_score_1);
            score2Text = view.findViewById(R.id.tv_score_2);
            score3Text = view.findViewById(R.id.tv_score_3);
        }
    }


}
