/*
 * Builds a scrolling home page. Its header holds a top carousel with its own dot row, four image
 * shortcuts, a grid of navigation entries, a flipping message strip, a middle carousel and a paged
 * grid of limited-time goods, all above a paged goods list inside a pull-to-refresh layout.
 * initView sizes the views, wires the adapter and click handlers, then sends every request through
 * HomePresenter. Results come back to showResult as an integer type code, and each code is handled
 * by one switch branch. The goods paging depends on two fields, minId and sortType: refresh and
 * the sort tabs reset minId to 1, and a goods result with minId 1 replaces the list instead of
 * appending to it.
 */
package com.alnolin.hqts.ui.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.base.BaseFragment;
import com.alnolin.hqts.listener.GoodsActionListener;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.model.GradeRateModel;
import com.alnolin.hqts.model.HomeBannerModel;
import com.alnolin.hqts.model.PageModel;
import com.alnolin.hqts.model.SearchTypeModel;
import com.alnolin.hqts.ui.goodsDetail.GoodsDetailActivity;
import com.alnolin.hqts.ui.limitShopping.LimitSHoppingActivity;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.alnolin.hqts.ui.search.SearchGoodsAdapter;
import com.alnolin.hqts.ui.widget.headerViewpager.HeaderViewPager;
import com.alnolin.hqts.ui.widget.headerViewpager.ScrollableHelper;
import com.alnolin.hqts.utils.BannerImageLoader;
import com.alnolin.hqts.utils.ImageTransform;
import com.alnolin.hqts.utils.JumpUtils;
import com.alnolin.hqts.utils.SignUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home first child page: a scrolling header of banners, icons, tabs, messages and limited-time
 * goods above a paged goods list. Each section is filled from showResult, one response type per
 * section.
 */
public class HomeChildNewFragmentFirst extends BaseFragment implements View.OnClickListener, GoodsActionListener, HomeContract.HomeView,
        BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * Header container; initView names mRcGoods as its scrollable view, and its scroll position
     * decides whether pull-to-refresh is allowed.
     */
    @BindView(R.id.scrollableLayout)
    HeaderViewPager scrollableLayout;
    /**
     * Pull-to-refresh wrapper; its own load-more is switched off in initView because goodsAdapter
     * does the paging.
     */
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smartRefreshLayout;
    /**
     * banner
     */
    @BindView(R.id.home_banner)
    EricBanner mHomeBanner;
    /**
     * Row of dot cells that initDots builds, one per top-banner image; updateDots moves the lit
     * dot as pages change.
     */
    @BindView(R.id.dotBottomRoot)
    LinearLayout mDotBottomRoot;
    /**
     * Container of the top carousel; initView gives it a height derived from the screen width.
     */
    @BindView(R.id.rl_home_banner)
    RelativeLayout rlHomeBanner;

    /**
     * 中间跑马灯控制器
     */
    @BindView(R.id.home_message_marqueeView)
    ViewFlipper homeMessageMarQueeView;

    /**
     * 跑马灯外层布局
     */
    @BindView(R.id.rl_home_message)
    RelativeLayout rlHomeMessage;

    /**
     * 四个图标
     */
    @BindView(R.id.iv_home_1)
    ImageView mIvHome1;
    @BindView(R.id.iv_home_2)
    ImageView mIvHome2;
    @BindView(R.id.iv_home_3)
    ImageView mIvHome3;
    @BindView(R.id.iv_home_4)
    ImageView mIvHome4;

    /**
     * 商品列表
     */
    @BindView(R.id.rc_goods)
    RecyclerView mRcGoods;

    /**
     * 首页导航布局
     */
    @BindView(R.id.ll_home_tab)
    LinearLayout llHomeTab;

    /**
     * 排序tab及箭头
     */
    @BindView(R.id.tv_tab_1)
    TextView tvTab1;
    @BindView(R.id.tv_tab_2)
    TextView tvTab2;
    @BindView(R.id.tv_tab_3)
    TextView tvTab3;
    @BindView(R.id.tv_tab_4)
    TextView tvTab4;

    /**
     * Arrow images of tabs 2 to 4: resetTabColors sets all three to price_normal, then onClick
     * gives the active tab price_up or price_down.
     */
    @BindView(R.id.iv_select_2)
    ImageView ivSelect2;
    @BindView(R.id.iv_select_3)
    ImageView ivSelect3;
    @BindView(R.id.iv_select_4)
    ImageView ivSelect4;

    /**
     * 首页中间banner
     */
    @BindView(R.id.home_banner_image_center)
    Banner mHomeBannerImageCenter;

    /**
     * 首页限时购viewpager
     */
    @BindView(R.id.viewPager)
    ViewPager vpLimitShopping;
    /**
     * Dot row of the limited-time pager, one cell per page, rebuilt by setupPagerDots.
     */
    @BindView(R.id.dotRoot)
    LinearLayout llDotRoot;
    /**
     * Holds the limited-time pager; showLimitShopping hides it when no goods arrive, and initView
     * sets its height.
     */
    @BindView(R.id.viewpagerRoot)
    RelativeLayout viewpagerRoot;


    /************************************* 数据加载 *********************************/

    List<SearchTypeModel> searchTypes;
    // banner 列表数据
    private ArrayList<HomeBannerModel> bannerList = new ArrayList<>();
    // 商品列表数据
    private ArrayList<GoodsModel> goodsList = new ArrayList<GoodsModel>();


    /****************************** 其他参数 ******************************************/
    private int pageSize = 20;
    /**
     * Paging cursor sent by loadGoods. The value 1 marks a first page. A type 3 result replaces it
     * with the server's minId, and a type 4 result adds 1 to it.
     */
    private int minId = 1;
    /**
     * Read from the fragment arguments in initView and sent with every goods request.
     */
    private int categoryId = 0;

    // 查看商品位置
    private int clickedPosition = 0;
    /**
     * Index of the lit cell in llDotRoot; case 2 of showResult resets it to 0 because
     * setupPagerDots lights cell 0.
     */
    private int limitDotIndex = 0;
    // tab 排序
    int priceSortTab2 = 2;
    /**
     * As with priceSortTab2 above: 2 means the next click on this tab shows price_up, and 1 means
     * it shows price_down. The value flips on each click.
     */
    int priceSortTab3 = 2;
    int priceSortTab4 = 2;

    // 排序方式
    private int sortType = 0;

    /**
     * Created in initView over goodsList, so changes to goodsList followed by a notify call show
     * up through this adapter.
     */
    private SearchGoodsAdapter goodsAdapter;
    // viewplager 数量
    private int pageCount;
    // 顶部banner 当前位置
    private int bannerIndex = 0;
    /**
     * 限时购viewpager数据
     */
    private ArrayList<View> pageViews = new ArrayList<View>();
    /**
     * 商品列表结尾，新的第一页商品足够时重新加上
     */
    private View footerView;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_child_new_first;
    }

    /**
     * Delegates to newPresenter. Every later call casts mPresenter to HomePresenter, so whatever
     * newPresenter returns must be a HomePresenter.
     */
    @Override
    protected BaseContract.BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Stores categoryId in the arguments Bundle; initView reads it back with getArguments, so the
     * fragment needs to be built through this factory.
     */
    public static HomeChildNewFragmentFirst newInstance(int categoryId) {
        //实例化fragment对象
        HomeChildNewFragmentFirst fragment = new HomeChildNewFragmentFirst();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected HomePresenter newPresenter() {
        return new HomePresenter();
    }

    @Override
    protected void initView(View view) {
        // Paging is left to goodsAdapter's load-more row, so the refresh layout only handles
        // pull-to-refresh.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Resetting minId to 1 makes the next goods result clear the list, while sortType
                // is kept. All header sections are requested again, but loadUserInfo is not.
                minId = 1;
                loadGoods();
                loadHomeData();
            }
        });
        /**
         * 设置banner大小
         */
        LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) ((ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(20)) * 0.47));
        // The height is 47% of the screen width minus 20dp. For example, a 1080px screen at
        // density 3 gives (1080 - 60) * 0.47 = 479.4, cast to 479px.
        rlHomeBanner.setLayoutParams(params);

        // Read before the first loadGoods below, so that the first request already carries the
        // right category.
        categoryId = getArguments().getInt("categoryId");
        goodsAdapter = new SearchGoodsAdapter(goodsList);
        // 设置预加载
        goodsAdapter.setPreLoadNumber(3);
        goodsAdapter.setEnableLoadMore(true);
        // The adapter calls onLoadMoreRequested when the list nears its end, and that method sends
        // loadGoods with the current minId.
        goodsAdapter.setOnLoadMoreListener(this, mRcGoods);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable divider = getResources().getDrawable(R.drawable.line_space_shape_1);
        decoration.setDrawable(divider);
        mRcGoods.addItemDecoration(decoration);
        mRcGoods.setLayoutManager(manager);
        mRcGoods.setAdapter(goodsAdapter);

        // Tabs 2 to 4 listen on their ll_tab containers, and onClick matches those container ids
        // rather than the text views.
        view.findViewById(R.id.tv_tab_1).setOnClickListener(this);
        view.findViewById(R.id.ll_tab_2).setOnClickListener(this);
        view.findViewById(R.id.ll_tab_3).setOnClickListener(this);
        view.findViewById(R.id.ll_tab_4).setOnClickListener(this);
        view.findViewById(R.id.ll_go_limit_shopping).setOnClickListener(this);

        LinearLayout.LayoutParams layoutParams = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (ScreenUtils.getScreenWidth() * 0.93));
        // The pager height is 93% of the screen width; on a 1080px screen that is (int) 1004.4 =
        // 1004px.
        viewpagerRoot.setLayoutParams(layoutParams);

        // The footer is inflated without a parent, so its RecyclerView layout params and 40dp
        // height are set explicitly on the next line.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_bottom_end, null);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(40)));
        // The end footer is removed again when a first page brings fewer than 2 goods, and put
        // back when a later first page brings more.
        goodsAdapter.setFooterView(footerView);
        goodsAdapter.notifyDataSetChanged();

        // Favorite and item-click events from list rows come back to this fragment through
        // GoodsActionListener.
        goodsAdapter.setListener(this);
        // 加载商品列表
        loadGoods();
        // 加载首页信息
        loadHomeData();
        // Only called here, once, when the view is first set up.
        loadUserInfo();


        // Tab 1 starts highlighted to match the initial sortType of 0.
        tvTab1.setTextColor(getResources().getColor(R.color.eric_yellow_deep));
        scrollableLayout.setCurrentScrollableContainer(new ScrollableHelper.ScrollableContainer() {
            @Override
            public View getScrollableView() {
                return mRcGoods;
            }
        });
        scrollableLayout.setOnScrollListener((position, maxScroll) -> {
            // Pull to refresh is enabled only while the header sits at position 0 or above, and
            // disabled once it has scrolled.
            if (position <= 0) {
                smartRefreshLayout.setEnableRefresh(true);
            } else {
                smartRefreshLayout.setEnableRefresh(false);
            }
        });
    }

    /**
     * Every sort-tab click calls this first. Besides clearing the tab highlights, it sets minId to
     * 1 so the following loadGoods fetches a fresh first page. It does not touch sortType or the
     * priceSort fields.
     */
    private void resetTabColors() {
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
     * 加载用户信息
     */
    public void loadUserInfo() {
        // The user id stored in sp_user_info is added as "a" only when it is non-empty; otherwise
        // the request carries no parameters.
        String user_id = SPUtils.getInstance("sp_user_info").getString("user_id");
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(user_id)) {
            params.put("a", user_id);
        }
        ((HomePresenter) mPresenter).loadFeatured(params);
    }

    /**
     * 加载首页信息
     */
    private void loadHomeData() {
        // The limited-goods request always carries "a", falling back to "0" for no user, and is
        // the only request here that is signed.
        String user_id = SPUtils.getInstance("sp_user_info").getString("user_id");
        Map<String, String> limitGoodsParams = new HashMap<>();
        if (!TextUtils.isEmpty(user_id)) {
            limitGoodsParams.put("a", user_id);
        } else {
            limitGoodsParams.put("a", "0");
        }
        // The signature is computed before "sign" is put into the map, so it covers only "a".
        String sign = SignUtils.sign(limitGoodsParams);
        limitGoodsParams.put("sign", sign);
        ((HomePresenter) mPresenter).loadLimitGoods(limitGoodsParams);
        // The top banner request sends only groupNumber and no user id. The next four requests
        // differ only in their type value.
        Map<String, String> bannerParams = new HashMap<>();
        bannerParams.put("groupNumber", "1");
        ((HomePresenter) mPresenter).loadHomeList(bannerParams);
        Map<String, String> tabParams = new HashMap<>();
        if (!TextUtils.isEmpty(user_id)) {
            tabParams.put("a", user_id);
        }
        tabParams.put("type", "5");
        ((HomePresenter) mPresenter).loadHomeTabs(tabParams);
        Map<String, String> centerBannerParams = new HashMap<>();
        if (!TextUtils.isEmpty(user_id)) {
            centerBannerParams.put("a", user_id);
        }
        centerBannerParams.put("type", "8");
        ((HomePresenter) mPresenter).loadCenterBanner(centerBannerParams);
        Map<String, String> messageParams = new HashMap<>();
        if (!TextUtils.isEmpty(user_id)) {
            messageParams.put("a", user_id);
        }
        messageParams.put("type", "7");
        ((HomePresenter) mPresenter).loadMessages(messageParams);
        Map<String, String> iconParams = new HashMap<>();
        if (!TextUtils.isEmpty(user_id)) {
            iconParams.put("a", user_id);
        }
        iconParams.put("type", "1");
        ((HomePresenter) mPresenter).loadHomeIcons(iconParams);
    }

    /**
     * 加载商品列表
     */
    public void loadGoods() {
        // Without a presenter no request is sent; the method logs the problem and returns.
        if (mPresenter == null) {
            LogUtils.e("PDDTaoBaoFragment" + " mPresenter==null");
            return;
        }
        String user_id = SPUtils.getInstance("sp_user_info").getString("user_id");
        Map<String, String> paramsPage = new HashMap<>();
        if (!TextUtils.isEmpty(user_id)) {
            paramsPage.put("a", user_id);
        }
        // A goods request combines the category from the arguments, sortType from the tabs, the
        // fixed page size of 20 and the minId cursor.
        paramsPage.put("categoryId", String.valueOf(categoryId));
        paramsPage.put("sortType", String.valueOf(sortType));
        paramsPage.put("pageSize", String.valueOf(pageSize));
        paramsPage.put("minId", String.valueOf(minId));
        ((HomePresenter) mPresenter).loadRanking(paramsPage);
    }

    /**
     * Rebuilds the top carousel and its dot row. bannerIndex is reset to 0 because initDots lights
     * cell 0 again, and updateDots treats a previous index of 0 as nothing to clear.
     */
    public void showBanner(ArrayList<HomeBannerModel> list) {
        bannerIndex = 0;
        mHomeBanner.setBannerStyle(BannerConfig.NOT_INDICATOR);
        mHomeBanner.setImageLoader(new BannerImageLoader());
        //设置图片集合
        mHomeBanner.setImages(list);
        initDots(mDotBottomRoot, list.size());
        //设置是否自动轮播（不设置则默认自动）
        mHomeBanner.isAutoPlay(true);
        //设置轮播时间
        mHomeBanner.setDelayTime(2000);
        //设置指示器位置（当banner模式中有指示器时）
        mHomeBanner.setIndicatorGravity(BannerConfig.CENTER);
        mHomeBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // updateDots lights cell i - 1, so page i maps to the dot before it; for example,
                // page 3 lights cell 2.
                updateDots(mDotBottomRoot, i, bannerIndex);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        //banner设置方法全部调用完毕时最后调用
        mHomeBanner.start();
        // 点击事件
        mHomeBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // 点击事件
                HomeBannerModel homeBannerModel = list.get(position);
                try {
                    JumpUtils.openUrl(getContext(), homeBannerModel.getUrl());
                } catch (Exception e) {
                    showShort("参数错误，无法跳转");
                }
            }
        });
    }

    /**
     * 初始化banner小原点
     */
    private void initDots(LinearLayout linearLayout, int count) {
        linearLayout.removeAllViews();

        for (int i = 0; i < count; i++) {
            //  底部小点
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            LinearLayout.LayoutParams rLParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(8), SizeUtils.dp2px(4));
            relativeLayout.setLayoutParams(rLParams);
            rLParams.rightMargin = SizeUtils.dp2px(2);
            rLParams.leftMargin = SizeUtils.dp2px(2);
            // 选中的点，默认隐藏
            ImageView iv_dots = new ImageView(getContext());
            iv_dots.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams rL_SelParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            iv_dots.setImageResource(R.drawable.banner_select);
            // 居中
            rL_SelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            iv_dots.setLayoutParams(rL_SelParams);
            iv_dots.setVisibility(View.INVISIBLE);
            relativeLayout.addView(iv_dots);

            // 未选中的点，默认显示
            ImageView iv_dots2 = new ImageView(getContext());
            iv_dots2.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams rLParams2 = new RelativeLayout.LayoutParams(SizeUtils.dp2px(8), SizeUtils.dp2px(4));
            rLParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
            iv_dots2.setImageResource(R.drawable.banner_unselect);
            iv_dots2.setLayoutParams(rLParams2);
            iv_dots2.setVisibility(View.VISIBLE);
            relativeLayout.addView(iv_dots2);
            linearLayout.addView(relativeLayout);
        }
        // 根据第一个小点初始化那两个小圆点
        RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(0);
        // With a count of 0 there is no cell 0, so no dot is lit.
        if (relativeLayout == null || relativeLayout.getChildCount() <= 1) {
            return;
        }
        ImageView iv_select = (ImageView) relativeLayout.getChildAt(0);
        ImageView iv_unselect = (ImageView) relativeLayout.getChildAt(1);
        iv_select.setVisibility(View.VISIBLE);
        iv_unselect.setVisibility(View.INVISIBLE);
    }

    /**
     * 更新banner索引小圆点
     *
     * @param linearLayout
     * @param currentPosition
     * @param prePosition
     */
    private void updateDots(LinearLayout linearLayout, int currentPosition, int prePosition) {
        if (null == linearLayout) {
            return;
        }

        if (prePosition != 0) {
            RelativeLayout preRelativeLayout = (RelativeLayout) linearLayout.getChildAt(prePosition - 1);
            if (null == preRelativeLayout) {
                return;
            }
            ImageView iv_select = (ImageView) preRelativeLayout.getChildAt(0);
            ImageView iv_unselect = (ImageView) preRelativeLayout.getChildAt(1);
            iv_select.setVisibility(View.INVISIBLE);
            iv_unselect.setVisibility(View.VISIBLE);
        }

        RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(currentPosition - 1);
        if (null == relativeLayout) {
            return;
        }
        ImageView iv_select = (ImageView) relativeLayout.getChildAt(0);
        ImageView iv_unselect = (ImageView) relativeLayout.getChildAt(1);

        iv_select.setVisibility(View.VISIBLE);
        iv_unselect.setVisibility(View.INVISIBLE);
        bannerIndex = currentPosition;
    }

    /**
     * 首页限时购
     */
    public void showLimitShopping(ArrayList<GoodsModel> goodList) {
        // A null or empty list hides the whole pager section and leaves the old pages and dots in
        // place.
        if (goodList != null && goodList.size() > 0) {
            viewpagerRoot.setVisibility(View.VISIBLE);
        } else {
            viewpagerRoot.setVisibility(View.GONE);
            // 没有数据不显示
            return;
        }
        // Six goods fit on a page, so the count rounds up: 14 goods gives ceil(14 / 6.0) = 3
        // pages, and 6 goods gives 1 page.
        pageCount = (int) Math.ceil(goodList.size() * 1.0 / 6);
        pageViews.clear();
        for (int i = 0; i < pageCount; i++) {
            GridView gridView = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.grid_view_type, null);
            // Each page's adapter receives the full list together with its page index i and the
            // page size 6.
            GoodsPagerAdapter goodsPagerAdapter = new GoodsPagerAdapter(getFragmentManager(), getContext(), goodList, i, 6);
            gridView.setAdapter(goodsPagerAdapter);
            pageViews.add(gridView);
            // 点击事件
            goodsPagerAdapter.setOnGoodsClickListener(new GoodsPagerAdapter.OnGoodsClickListener() {
                @Override
                public void onGoodsClick(int position, GoodsModel goodsModel) {
                    // 点击事件，跳转详情
                    Intent goodsDetailLimit = new Intent(getContext(), GoodsDetailActivity.class);
                    goodsDetailLimit.putExtra("goods_id", goodsModel.getCommodityId());
                    goodsDetailLimit.putExtra("goods_platform", goodsModel.getPlatform());
                    goodsDetailLimit.putExtra("goods_ismerchants", goodsModel.getIsMerchants());
                    goodsDetailLimit.putExtra("goods_detail_info", goodsModel);
                    startActivity(goodsDetailLimit);
                }
            });
        }
        // A new pager adapter is set on every call over the rebuilt pageViews, and the pager is
        // sent back to page 0 so it matches the dot that setupPagerDots lights.
        vpLimitShopping.setAdapter(new ViewListPagerAdapter(pageViews));
        vpLimitShopping.setCurrentItem(0);
        setupPagerDots(vpLimitShopping, llDotRoot);
    }

    /**
     * 底部小圆点
     *
     * @param viewPager
     * @param dotRoot
     */
    private void setupPagerDots(ViewPager viewPager, LinearLayout dotRoot) {
        dotRoot.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            LinearLayout.LayoutParams rLParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(8), SizeUtils.dp2px(4));
            relativeLayout.setLayoutParams(rLParams);
            rLParams.rightMargin = SizeUtils.dp2px(2);
            rLParams.leftMargin = SizeUtils.dp2px(2);

            // 选中的点，默认隐藏
            ImageView iv_dots = new ImageView(getContext());
            iv_dots.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams rL_SelParams = new RelativeLayout.LayoutParams(SizeUtils.dp2px(8), SizeUtils.dp2px(4));
            iv_dots.setBackgroundResource(R.drawable.home_limite_select);
            iv_dots.setLayoutParams(rL_SelParams);
            iv_dots.setVisibility(View.INVISIBLE);
            relativeLayout.addView(iv_dots);

            // 未选中的点，默认显示
            ImageView iv_dots2 = new ImageView(getContext());
            iv_dots2.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams rL_SelParams2 = new RelativeLayout.LayoutParams(SizeUtils.dp2px(8), SizeUtils.dp2px(4));
            rL_SelParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
            iv_dots2.setBackgroundResource(R.drawable.home_limite_unselect);
            iv_dots2.setLayoutParams(rL_SelParams2);
            iv_dots2.setVisibility(View.VISIBLE);
            relativeLayout.addView(iv_dots2);

            dotRoot.addView(relativeLayout);
        }
        // 根据第一个小点初始化那两个小圆点
        RelativeLayout relativeLayout = (RelativeLayout) dotRoot.getChildAt(0);
        if (relativeLayout != null) {
            ImageView iv_select = (ImageView) relativeLayout.getChildAt(0);
            ImageView iv_unselect = (ImageView) relativeLayout.getChildAt(1);
            iv_select.setVisibility(View.VISIBLE);
            iv_unselect.setVisibility(View.INVISIBLE);
        }

        // The listener of the previous dot row goes, so only one runs per page change.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // 隐藏老的位置 ,然后把新的可见

                RelativeLayout preRelativeLayout = (RelativeLayout) dotRoot.getChildAt(limitDotIndex);
                if (null == preRelativeLayout) {
                    return;
                }
                ImageView iv_select = (ImageView) preRelativeLayout.getChildAt(0);
                ImageView iv_unselect = (ImageView) preRelativeLayout.getChildAt(1);
                iv_select.setVisibility(View.INVISIBLE);
                iv_unselect.setVisibility(View.VISIBLE);
                RelativeLayout relativeLayout = (RelativeLayout) dotRoot.getChildAt(position);
                if (null == relativeLayout) {
                    return;
                }
                ImageView iv_select2 = (ImageView) relativeLayout.getChildAt(0);
                ImageView iv_unselect2 = (ImageView) relativeLayout.getChildAt(1);

                iv_select2.setVisibility(View.VISIBLE);
                iv_unselect2.setVisibility(View.INVISIBLE);
                limitDotIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * 首页导航
     *
     * @param searchTypeModels
     */
    private void showTabs(List<SearchTypeModel> searchTypeModels) {
        // Lays out the navigation entries in rows of four inside llHomeTab, replacing any earlier
        // rows.
        int size = searchTypeModels.size();
        llHomeTab.removeAllViews();
        LinearLayout linearLayout = null;
        // Available width is the screen width minus 20dp. Each item is one quarter of that width
        // after three 10dp gaps: on a 1080px screen at density 3, (1020 - 90) / 4 = 232px.
        int screenWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(20);
        for (int i = 0; i < size; i++) {
            // Only indices 0 to 8 are shown, so at most nine entries appear, in rows of 4, 4 and
            // 1.
            if (i > 8) {
                break;
            }
            // 每4个一行
            if (i % 4 == 0) {
                // Index 0 always starts a row here, so linearLayout is set before the first
                // addView below.
                linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                llHomeTab.addView(linearLayout);
            }
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_home_tab_layout, null);

            LinearLayout.LayoutParams layoutParams = new
                    LinearLayout.LayoutParams((screenWidth - ConvertUtils.dp2px(10) * 3) / 4,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = ConvertUtils.dp2px(10);
            // 不是第一个有leftMargin
            if (i % 4 != 0) {
                layoutParams.leftMargin = ConvertUtils.dp2px(10);
            }

            inflate.setLayoutParams(layoutParams);


            ImageView imageView = inflate.findViewById(R.id.iv_tab_icon);
            TextView textView = inflate.findViewById(R.id.tv_tab_name);
            textView.setText(searchTypeModels.get(i).getTitle());
            Glide.with(this.getContext()).asBitmap().load(searchTypeModels.get(i).getImageUrl()).into(imageView);
            // The target url travels in the view's tag and is read back in the click handler; any
            // exception from opening it shows a short error message.
            inflate.setTag(searchTypeModels.get(i).getUrl());
            inflate.setOnClickListener(view -> {
                try {
                    JumpUtils.openUrl(getContext(), (String) view.getTag());
                } catch (Exception e) {
                    showShort("参数错误，无法跳转");
                }
            });
            linearLayout.addView(inflate);
        }
    }

    /**
     * 中间轮播图
     *
     * @param list
     */
    public void showCenterBanner(ArrayList<SearchTypeModel> list) {
        // An empty or null list hides the middle carousel and returns before any setup.
        if (list == null || list.size() == 0) {
            mHomeBannerImageCenter.setVisibility(View.GONE);
            return;
        }
        mHomeBannerImageCenter.setVisibility(View.VISIBLE);
        //设置banner样式
        mHomeBannerImageCenter.setBannerStyle(BannerConfig.NOT_INDICATOR);
        //设置图片加载器
        mHomeBannerImageCenter.setImageLoader(new BannerImageLoader());
        if (list.size() == 1) {
            // A single entry is added twice so the carousel has two pages. This changes the
            // caller's list, and clicks on either page then map to the same entry.
            list.add(list.get(0));
        }
        //设置图片集合
        mHomeBannerImageCenter.setImages(list);
        //设置自动轮播，默认为true
        mHomeBannerImageCenter.isAutoPlay(true);
        //设置轮播时间
        mHomeBannerImageCenter.setDelayTime(2000);
        //设置指示器位置（当banner模式中有指示器时）
        mHomeBannerImageCenter.setIndicatorGravity(BannerConfig.CENTER);
        //banner设置方法全部调用完毕时最后调用
        mHomeBannerImageCenter.start();

        mHomeBannerImageCenter.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // 点击事件
                SearchTypeModel homeBannerModel = list.get(position);
                try {
                    JumpUtils.openUrl(getContext(), homeBannerModel.getUrl());
                } catch (Exception e) {
                    showShort("参数错误，无法跳转");
                }
            }
        });

    }


    /**
     * 中间滚动广告
     *
     * @param list
     */
    private void showMessages(List<SearchTypeModel> list) {
        // Each entry becomes one child of the flipper; the previous entries are dropped first.
        homeMessageMarQueeView.removeAllViews();
        for (SearchTypeModel searchTypeModel : list) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_home_msg_layout, null);
            TextView tvContent = inflate.findViewById(R.id.tv_msg_conetnt);
            tvContent.setText(searchTypeModel.getTitle());
            ImageView imageView = inflate.findViewById(R.id.iv_msg_icon);
            Glide.with(this.getContext()).
                    asBitmap().apply(new RequestOptions()
                    .transform(new ImageTransform())
                    .fitCenter()).load(searchTypeModel.getImageUrl()).into(imageView);
            // 注册点击事件
            inflate.setOnClickListener(view -> {
                // Entries with an empty url ignore clicks.
                if (!TextUtils.isEmpty(searchTypeModel.getUrl())) {
                    // 点击广告事件
                    try {
                        JumpUtils.openUrl(getContext(), searchTypeModel.getUrl());
                    } catch (Exception e) {
                        showShort("参数错误，无法跳转");
                    }
                }
            });
            homeMessageMarQueeView.addView(inflate);
        }
    }


    @Override
    public void showError(int type, String message) {
        // A failed goods page ends the pull and lets the load-more row offer a retry.
        if (type == 3) {
            smartRefreshLayout.finishRefresh();
            goodsAdapter.loadMoreFail();
        }
        // The message is shown for every error type; only type 3 also stops the refresh and marks
        // load-more as failed.
        showShort(message);
    }

    @Override
    public void showResult(int type, Object data) {
        // Each type code maps to one section of the page. Codes 3 and 4 both fill the goods list
        // and differ only in how minId moves. Unknown codes are ignored.
        switch (type) {
            case 8:
                // Stores the grade and three rates as strings in sp_user_info, without touching
                // any view.
                GradeRateModel gradeRateModel = (GradeRateModel) data;
                // 保存等级
                SPUtils.getInstance("sp_user_info").put("user_grade", gradeRateModel.getVipId());
                SPUtils.getInstance("sp_user_info").put("user_normal_rate", String.valueOf(gradeRateModel.getProfitToSelfRate()));
                SPUtils.getInstance("sp_user_info").put("user_vip_rate", String.valueOf(gradeRateModel.getToAdvanceAwardRate()));
                SPUtils.getInstance("sp_user_info").put("user_vip_super_rate", String.valueOf(gradeRateModel.getSupremoAwardRate()));
                break;

            case 13:
                List<SearchTypeModel> searchTypeModels = (List<SearchTypeModel>) data;
                // A null or empty result hides the strip but leaves the flipper's old children in
                // place.
                if (searchTypeModels != null && searchTypeModels.size() > 0) {
                    showMessages(searchTypeModels);
                    rlHomeMessage.setVisibility(View.VISIBLE);
                } else {
                    rlHomeMessage.setVisibility(View.GONE);
                }
                break;

            case 1:
                // 顶部banner
                ArrayList<HomeBannerModel> list = (ArrayList<HomeBannerModel>) data;
                showBanner(list);
                // After the carousel is shown, the same items are appended to bannerList, which
                // grows on each banner result.
                bannerList.addAll(list);
                break;
            case 10:
                // 首页导航
                showTabs((List<SearchTypeModel>) data);
                break;
            case 2:
                // 限时购
                ArrayList<GoodsModel> goodModel = (ArrayList<GoodsModel>) data;
                // Resetting this before the rebuild keeps onPageSelected from clearing a cell
                // index left over from the previous pager.
                limitDotIndex = 0;
                showLimitShopping(goodModel);
                break;
            case 3:
                // Example: minId 1 and 20 items clears the list, keeps or restores the footer,
                // sets minId to pageModel.getMinId() and then appends the 20. On a later page, 0
                // items ends load-more and minId stays unchanged.
                smartRefreshLayout.finishRefresh();
                PageModel pageModel = (PageModel) data;
                List<GoodsModel> newArray = pageModel.getGoodsList();
                // First page (minId is 1): the old goods are dropped before the new ones are added
                // below, and paging starts afresh.
                if (minId == 1) {
                    // 如果是第一个加载,清除数据
                    goodsList.clear();
                    // Handing the adapter the same, now empty list keeps goodsList as the
                    // adapter's data, so the addAll below shows up through it.
                    goodsAdapter.setNewData(goodsList);
                    if (newArray.size() < 2) {
                        // 加载更多完毕
                        goodsAdapter.loadMoreEnd();
                        // 数据加载完毕的时候，不显示“加载更多”布局
                        goodsAdapter.setEnableLoadMore(false);
                        // 移除结尾
                        goodsAdapter.removeAllFooterView();
                    } else if (goodsAdapter.getFooterLayoutCount() == 0) {
                        goodsAdapter.addFooterView(footerView);
                    }
                }
                // An empty page on any load ends paging; on pages after the first, the footer is
                // left as it is.
                if (newArray.size() == 0) {
                    // 加载更多完毕
                    goodsAdapter.loadMoreEnd();
                    // 数据加载完毕的时候，不显示“加载更多”布局
                    goodsAdapter.setEnableLoadMore(false);
                } else {
                    // The next request continues from the cursor the server returned, not from a
                    // counter kept here.
                    minId = pageModel.getMinId();
                    goodsAdapter.loadMoreComplete();
                }
                goodsList.addAll(newArray);
                goodsAdapter.notifyDataSetChanged();
                break;
            // Same flow as type 3, except the payload is the goods list itself and minId counts
            // pages: minId 1 with 20 items becomes 2.
            case 4:
                smartRefreshLayout.finishRefresh();
                List<GoodsModel> newList = (List<GoodsModel>) data;
                if (minId == 1) {
                    // 如果是第一个加载,清除数据
                    goodsList.clear();
                    goodsAdapter.setNewData(goodsList);
                    if (newList.size() < 2) {
                        // 加载更多完毕
                        goodsAdapter.loadMoreEnd();
                        // 数据加载完毕的时候，不显示“加载更多”布局
                        goodsAdapter.setEnableLoadMore(false);
                        // 移除结尾
                        goodsAdapter.removeAllFooterView();
                    } else if (goodsAdapter.getFooterLayoutCount() == 0) {
                        goodsAdapter.addFooterView(footerView);
                    }
                }
                if (newList.size() == 0) {
                    // 加载更多完毕
                    goodsAdapter.loadMoreEnd();
                    // 数据加载完毕的时候，不显示“加载更多”布局
                    goodsAdapter.setEnableLoadMore(false);
                } else {
                    minId++;
                    goodsAdapter.loadMoreComplete();
                }
                goodsList.addAll(newList);
                goodsAdapter.notifyDataSetChanged();
                break;

            case 15:
                // 中间轮播图
                ArrayList<SearchTypeModel> searchTypeModelArrays = (ArrayList<SearchTypeModel>) data;
                showCenterBanner(searchTypeModelArrays);
                break;

            case 19:
                // 4个主页图标
                List<SearchTypeModel> icons = (List<SearchTypeModel>) data;
                // Icons, their click handlers and searchTypes are only set up when at least four
                // entries arrive; otherwise the icons shown keep their entries.
                if (icons == null || icons.size() < 4) {
                    return;
                }
                // searchTypes is set only here, and onClick uses it to open the url for each of
                // the four icons.
                searchTypes = icons;
                showHomeIcons(searchTypes);
                break;

            default:
                break;
        }

    }

    /**
     * Reads indices 0 to 3, so it needs at least four entries, which case 19 checks first. The
     * icon click handlers are attached only once data exists.
     */
    private void showHomeIcons(List<SearchTypeModel> searchTypes) {
        Glide.with(this.getContext()).load(searchTypes.get(0).getImageUrl()).into(mIvHome1);
        Glide.with(this.getContext()).load(searchTypes.get(1).getImageUrl()).into(mIvHome2);
        Glide.with(this.getContext()).load(searchTypes.get(2).getImageUrl()).into(mIvHome3);
        Glide.with(this.getContext()).load(searchTypes.get(3).getImageUrl()).into(mIvHome4);
        mIvHome1.setOnClickListener(this);
        mIvHome2.setOnClickListener(this);
        mIvHome3.setOnClickListener(this);
        mIvHome4.setOnClickListener(this);
    }

    /**
     * Type 5 marks the goods item at position as a favorite and type 6 clears the mark; only that
     * row is redrawn.
     */
    @Override
    public void showResult(int type, int position, Object data) {
        switch (type) {
            case 5:
                GoodsModel goods = goodsAdapter.getItem(position);
                goods.setFavorite(true);
                goodsAdapter.notifyItemChanged(position);
                break;
            case 6:
                GoodsModel goods2 = goodsAdapter.getItem(position);
                goods2.setFavorite(false);
                goodsAdapter.notifyItemChanged(position);
                break;
            default:
                break;
        }
    }

    // 收藏点击Listener回调
    @Override
    public void onAddFavorite(int position, String commodityId, int platform, int isMerchants) {
        String user_id = SPUtils.getInstance("sp_user_info").getString("user_id");
        if (TextUtils.isEmpty(user_id)) {
            startActivity(new Intent(this.getContext(), LoginActivity.class));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("a", user_id);
            params.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
            params.put("goodsId", commodityId);
            params.put("source", String.valueOf(platform));
            params.put("isMerchants", String.valueOf(isMerchants));
            params.put("clickPosition", String.valueOf(position));
            ((HomePresenter) mPresenter).addFavorite(params);
        }
    }

    // 取消收藏
    @Override
    public void onRemoveFavorite(int position, String commodityId, int source) {
        String user_id = SPUtils.getInstance("sp_user_info").getString("user_id");
        if (TextUtils.isEmpty(user_id)) {
            startActivity(new Intent(this.getContext(), LoginActivity.class));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("a", user_id);
            params.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
            params.put("goodsIds", commodityId);
            params.put("platforms", String.valueOf(source));
            params.put("clickPosition", String.valueOf(position));
            ((HomePresenter) mPresenter).removeFavorites(params);
        }
    }

    // 查看商品
    @Override
    public void onItemClick(int position) {
        // Remembers which row was opened; the detail screen is started for a result with request
        // code 1212.
        clickedPosition = position;
        // 点击事件，跳转详情
        Intent goodsDetail = new Intent(getContext(), GoodsDetailActivity.class);
        goodsDetail.putExtra("goods_id", goodsAdapter.getItem(position).getCommodityId());
        goodsDetail.putExtra("goods_platform", goodsAdapter.getItem(position).getPlatform());
        goodsDetail.putExtra("goods_ismerchants", goodsAdapter.getItem(position).getIsMerchants());
        goodsDetail.putExtra("goods_detail_info", goodsAdapter.getItem(position));
        startActivityForResult(goodsDetail, 1212);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        LogUtils.e("上拉加载"+"  pageNum=="+minId);
        // 加载下一页
        loadGoods();
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.tv_tab_1: {
                resetTabColors();
                sortType = 0;
                tvTab1.setTextColor(getResources().getColor(R.color.eric_yellow_deep));
                loadGoods();
                break;
            }
            case R.id.ll_tab_2: {
                resetTabColors();
                // Coming from another tab resets all three toggles to 2, so the first click on a
                // new tab always shows price_up; here sortType becomes 1. A second click on the
                // same tab gives price_down and sortType 2.
                if (sortType != 1 && sortType != 2) {
                    priceSortTab2 = 2;
                    priceSortTab3 = 2;
                    priceSortTab4 = 2;
                }
                if (priceSortTab2 == 2) {
                    ivSelect2.setImageResource(R.mipmap.price_up);
                    priceSortTab2 = 1;
                    sortType = 1;
                } else {
                    ivSelect2.setImageResource(R.mipmap.price_down);
                    priceSortTab2 = 2;
                    sortType = 2;
                }
                tvTab2.setTextColor(getResources().getColor(R.color.eric_yellow_deep));
                loadGoods();
                break;
            }
            case R.id.ll_tab_3: {
                resetTabColors();
                if (sortType != 9 && sortType != 10) {
                    priceSortTab2 = 2;
                    priceSortTab3 = 2;
                    priceSortTab4 = 2;
                }

                if (priceSortTab3 == 2) {
                    priceSortTab3 = 1;
                    ivSelect3.setImageResource(R.mipmap.price_up);
                    sortType = 9;
                } else {
                    priceSortTab3 = 2;
                    ivSelect3.setImageResource(R.mipmap.price_down);
                    sortType = 10;
                }
                tvTab3.setTextColor(getResources().getColor(R.color.eric_yellow_deep));
                loadGoods();
                break;
            }
            case R.id.ll_tab_4: {
                resetTabColors();
                if (sortType != 6 && sortType != 5) {
                    priceSortTab2 = 2;
                    priceSortTab3 = 2;
                    priceSortTab4 = 2;
                }

                if (priceSortTab4 == 2) {
                    ivSelect4.setImageResource(R.mipmap.price_up);
                    priceSortTab4 = 1;
                    sortType = 5;
                } else {
                    ivSelect4.setImageResource(R.mipmap.price_down);
                    priceSortTab4 = 2;
                    sortType = 6;
                }
                tvTab4.setTextColor(getResources().getColor(R.color.eric_yellow_deep));
                loadGoods();
                break;
            }
            case R.id.ll_go_limit_shopping: {
                intent = new Intent(getContext(), LimitSHoppingActivity.class);
                // The limited-shopping screen is opened with pageType 1.
                intent.putExtra("pageType", 1);
                startActivity(intent);
                break;
            }

            case R.id.iv_home_1: {
                // searchTypes stays null until case 19 delivers at least four icons; until then a
                // click does nothing.
                if (searchTypes == null) {
                    return;
                }
                JumpUtils.openUrl(getContext(), searchTypes.get(0).getUrl());
                break;
            }
            case R.id.iv_home_2: {
                if (searchTypes == null) {
                    return;
                }
                JumpUtils.openUrl(getContext(), searchTypes.get(1).getUrl());
                break;
            }
            case R.id.iv_home_3: {
                if (searchTypes == null) {
                    return;
                }
                JumpUtils.openUrl(getContext(), searchTypes.get(2).getUrl());
                break;
            }
            case R.id.iv_home_4: {
                if (searchTypes == null) {
                    return;
                }
                JumpUtils.openUrl(getContext(), searchTypes.get(3).getUrl());
                break;
            }
            default:
                break;
        }
    }
}
