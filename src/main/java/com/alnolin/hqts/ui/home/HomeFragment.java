/*
 * Builds and drives the home screen: initView sets up pull-to-refresh, the status-bar spacer, two
 * child goods pages and a collapsing header, then fires every data request through HomePresenter.
 * Each answer comes back through showResult, which switches on a numeric load type and hands the
 * data to a renderer for the top carousel, center carousel, paged goods grid, shortcut tabs or
 * scrolling messages, or saves rate values to preferences. Hand-built dot indicators keep their
 * own selection state in bannerPosition and tabPosition, and both depend on every dot holding the
 * selected image as child 0 and the unselected image as child 1.
 */
package com.alnolin.hqts.ui.home;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.base.BaseFragment;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.model.GradeRateModel;
import com.alnolin.hqts.model.HomeBannerModel;
import com.alnolin.hqts.model.SearchTypeModel;
import com.alnolin.hqts.ui.collectionGoods.MyCollectionActivity;
import com.alnolin.hqts.ui.goodsDetail.GoodsDetailActivity;
import com.alnolin.hqts.ui.homeGoods.PddTaoBaoFragment;
import com.alnolin.hqts.ui.limitShopping.LimitSHoppingActivity;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.alnolin.hqts.ui.search.SearchActivity;
import com.alnolin.hqts.ui.widget.headerViewpager.HeaderViewPager;
import com.alnolin.hqts.utils.BannerImageLoader;
import com.alnolin.hqts.utils.ImageTransform;
import com.alnolin.hqts.utils.JumpUtils;
import com.alnolin.hqts.utils.SignUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.weavey.loading.lib.LoadingLayout;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements HomeContract.HomeView {


    /**
     * Spacer whose height is set to the status bar height in initView; its background and alpha
     * follow the header scroll.
     */
    @BindView(R.id.tv_status_bar)
    TextView mTitleStatusBar;
    /**
     * Holds one dot per top-carousel image, rebuilt by buildIndicatorDots on every showBanner
     * call.
     */
    @BindView(R.id.dotBottomRoot)
    LinearLayout mDotBottomRoot;
    /**
     * Pages over the two child goods fragments; page 0 maps to platform 1 and page 1 to platform
     * 2.
     */
    @BindView(R.id.home_view_pager)
    ViewPager homeViewPager;
    @BindView(R.id.iv_pdd_icon)
    ImageView ivPddIcon;
    @BindView(R.id.tv_pdd_name)
    TextView tvPddName;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }


    /**
     * Top carousel; the library's own indicator is turned off and the dots in mDotBottomRoot are
     * drawn instead.
     */
    @BindView(R.id.home_banner)
    Banner mBanner;

    @BindView(R.id.home_banner_image_center)
    Banner mHomeBannerImageCenter;


    /**
     * Underline under the first platform tab; switchPlatformTab shows exactly one of this and
     * lineTb.
     */
    @BindView(R.id.line_pdd)
    View linePdd;

    @BindView(R.id.iv_tb_icon)
    ImageView ivTbIcon;
    @BindView(R.id.tv_tb_name)
    TextView tvTbName;

    @BindView(R.id.line_tb)
    View lineTb;

    @BindView(R.id.header)
    LinearLayout llHeader;
    @BindView(R.id.ll_home_search)
    LinearLayout llHomeSearch;

    /**
     * Dots for the goods-grid pager, rebuilt by bindPageIndicator with one dot per page.
     */
    @BindView(R.id.dotRoot)
    LinearLayout llDotRoot;
    /**
     * Receives rows of five shortcut items built by showTabs.
     */
    @BindView(R.id.ll_home_tab)
    LinearLayout llHomeTab;
    @BindView(R.id.iv_home_activity)
    ImageView ivHomeActivity;
    @BindView(R.id.home_message_marqueeView)
    ViewFlipper homeMessageMarQueeView;
    @BindView(R.id.rl_home_message)
    RelativeLayout rlHomeMessage;
    /**
     * Pager whose pages are the GridViews from showGoodsGrid; bindPageIndicator replaces all of
     * its page listeners.
     */
    @BindView(R.id.viewPager)
    ViewPager vpLimitShopping;
    /**
     * Finished on every presenter result or error, so a pull gesture always ends once any answer
     * arrives.
     */
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    /**
     * Every top-banner result is appended here in showResult.
     */
    private ArrayList<HomeBannerModel> bannerModels = new ArrayList<>();
    /**
     * Reused for each goods result: cleared, refilled with one GridView per page, then handed to a
     * new ViewListPagerAdapter.
     */
    private ArrayList<View> gridViews = new ArrayList<View>();

    @BindView(R.id.viewpagerRoot)
    LinearLayout viewpagerRoot;
    @BindView(R.id.scrollableLayout)
    HeaderViewPager scrollableLayout;
    /**
     * Index 0 is platform 1 and index 1 platform 2; the refresh, reload and page listeners all
     * index this list by position, so the add order in initView must stay as it is.
     */
    ArrayList<PddTaoBaoFragment> fragments = new ArrayList<>();

    private HomeFragmentAdapter pagerAdapter;

    /**
     * Goes through providePresenter, so a subclass that overrides that method supplies the
     * presenter used by every load call.
     */
    @Override
    protected BaseContract.BasePresenter createPresenter() {
        return providePresenter();
    }

    protected HomePresenter providePresenter() {
        return new HomePresenter();
    }

    /**
     * Fires five independent presenter requests whose results arrive later through showResult. The
     * user id comes from the "sp_user_info" preferences; when it is empty only the first request
     * sends "a" as "0", the others leave "a" out.
     */
    private void loadHomeData() {
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            params.put("a", userId);
        } else {
            params.put("a", "0");
        }
        // Runs after "a" is in the map, so the map handed to SignUtils already holds the user id;
        // only this request is signed.
        params.put("sign", SignUtils.sign(params));
        ((HomePresenter) mPresenter).loadLimitGoods(params);

        Map<String, String> bannerParams = new HashMap<>();
        bannerParams.put("groupNumber", "7");
        ((HomePresenter) mPresenter).loadHomeList(bannerParams);

        Map<String, String> tabParams = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            tabParams.put("a", userId);
        }
        tabParams.put("type", "5");
        ((HomePresenter) mPresenter).loadHomeTabs(tabParams);

        Map<String, String> centerBannerParams = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            centerBannerParams.put("a", userId);
        }
        centerBannerParams.put("type", "8");
        ((HomePresenter) mPresenter).loadCenterBanner(centerBannerParams);


        Map<String, String> messageParams = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            messageParams.put("a", userId);
        }
        messageParams.put("type", "7");
        ((HomePresenter) mPresenter).loadMessages(messageParams);

    }

    /**
     * 展示banner
     *
     * @param banners
     */
    public void showBanner(ArrayList<HomeBannerModel> banners) {
        // Reset so the first selectDot call for the new list has no earlier dot to clear.
        bannerPosition = 0;
        mBanner.setBannerStyle(BannerConfig.NOT_INDICATOR);
        mBanner.setImageLoader(new BannerImageLoader());
        mBanner.setImages(banners);
        // One dot per image, with the first one lit before the carousel starts.
        buildIndicatorDots(mDotBottomRoot, banners.size());
        //设置轮播时间
        mBanner.isAutoPlay(true);
        mBanner.setDelayTime(2 * 1000);
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // selectDot maps a position p to dot p - 1 and remembers p for the next call, so
                // only the previous dot and the new one change.
                selectDot(mDotBottomRoot, position, bannerPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //开始轮播
        mBanner.start();
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position is used directly as the list index, unlike the page listener
                // above, which subtracts one before picking a dot.
                HomeBannerModel model = banners.get(position);
                try {
                    JumpUtils.openUrl(getContext(), model.getUrl());
                } catch (Exception e) {
                    // Any exception from JumpUtils.openUrl becomes a toast here instead of
                    // reaching the click handler's caller.
                    showShort("参数错误，无法跳转");
                }

            }
        });
    }


    /**
     * 展示中间banner
     *
     * @param bannerImageCenter
     */
    public void showCenterBanner(ArrayList<SearchTypeModel> bannerImageCenter) {
        // A null or empty list hides the carousel and returns before any carousel setup runs.
        if (bannerImageCenter == null || bannerImageCenter.size() == 0) {
            mHomeBannerImageCenter.setVisibility(View.GONE);
            return;
        } else {
            mHomeBannerImageCenter.setVisibility(View.VISIBLE);
        }
        mHomeBannerImageCenter.setBannerStyle(BannerConfig.NOT_INDICATOR);
        mHomeBannerImageCenter.setImageLoader(new BannerImageLoader());
        // A lone entry is added twice so the carousel has two items to rotate; this changes the
        // caller's list itself, and both copies open the same url.
        if (bannerImageCenter.size() == 1) {
            bannerImageCenter.add(bannerImageCenter.get(0));
        }
        mHomeBannerImageCenter.setImages(bannerImageCenter);
        //设置轮播时间
        mHomeBannerImageCenter.isAutoPlay(true);
        mHomeBannerImageCenter.setDelayTime(2 * 1000);
        mHomeBannerImageCenter.setIndicatorGravity(BannerConfig.CENTER);

        //开始轮播
        mHomeBannerImageCenter.start();
        mHomeBannerImageCenter.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                SearchTypeModel model = bannerImageCenter.get(position);

                try {
                    JumpUtils.openUrl(getContext(), model.getUrl());
                } catch (Exception e) {
                    showShort("参数错误，无法跳转");
                }

            }
        });
    }

    /**
     * Last position passed to selectDot; 0 means there is no earlier dot to clear.
     */
    private int bannerPosition = 0;

    /**
     * build小圆点
     *
     * @param root
     * @param size
     */
    private void buildIndicatorDots(LinearLayout root, int size) {
        // Old dots are removed first, so repeated banner loads never stack indicators.
        root.removeAllViews();


        for (int i = 0; i < size; i++) {
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            // Each dot is an 8x4dp RelativeLayout with 2dp side margins; the margins are set on
            // the same params object after setLayoutParams, before any layout pass.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SizeUtils.dp2px(8), SizeUtils.dp2px(4));
            relativeLayout.setLayoutParams(params);
            params.rightMargin = SizeUtils.dp2px(2);
            params.leftMargin = SizeUtils.dp2px(2);
            // Child 0 is the selected image, hidden by default; selectDot and the reset below rely
            // on this index.
            ImageView imageViewSelect = new ImageView(getContext());
            imageViewSelect.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams selectPar = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageViewSelect.setImageResource(R.drawable.banner_select);
            selectPar.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageViewSelect.setLayoutParams(selectPar);
            imageViewSelect.setVisibility(View.INVISIBLE);
            relativeLayout.addView(imageViewSelect);

            // Child 1 is the unselected image, visible by default.
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(SizeUtils.dp2px(8), SizeUtils.dp2px(4));
            par.addRule(RelativeLayout.CENTER_IN_PARENT);
            image.setImageResource(R.drawable.banner_unselect);
            image.setLayoutParams(par);
            image.setVisibility(View.VISIBLE);
            relativeLayout.addView(image);
            root.addView(relativeLayout);
        }
        // Lights the first dot; with size 0 there is no child, getChildAt returns null and this
        // step is skipped.
        RelativeLayout rl = (RelativeLayout) root.getChildAt(0);
        if (rl != null) {
            ImageView select = (ImageView) rl.getChildAt(0);
            ImageView unselect = (ImageView) rl.getChildAt(1);
            select.setVisibility(View.VISIBLE);
            unselect.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 展示一屏名品好物列表
     *
     * @param goodsModels
     */
    public void showGoodsGrid(final ArrayList<GoodsModel> goodsModels) {
        // A null or empty list hides the whole grid section and returns before pageCount or the
        // dots change.
        if (goodsModels != null && goodsModels.size() > 0) {
            viewpagerRoot.setVisibility(View.VISIBLE);
        } else {
            viewpagerRoot.setVisibility(View.GONE);
            return;
        }
        int one_page_count = 6;                  //一页的数量
        // Six goods per page, rounded up: for example 13 goods give ceil(13 / 6.0) = ceil(2.17) =
        // 3 pages, the last holding one item.
        pageCount = (int) Math.ceil(goodsModels.size() * 1.0 / one_page_count);

        gridViews.clear();
        // 循环创建页卡视图
        for (int i = 0; i < pageCount; i++) {
            // 创建页卡视图
            // 建立好每个页面的GridView视图
            GridView gridView = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.grid_view_type, null);

            // Every page adapter receives the whole list together with its own page index i and
            // the page size.
            GoodsPagerAdapter adapter = new GoodsPagerAdapter(getFragmentManager(), getContext(), goodsModels, i, one_page_count);
            gridView.setAdapter(adapter);

            // 将GridView添加到gridViews
            gridViews.add(gridView);
            // A tap opens the detail screen with the goods id, platform, merchant flag and the
            // full model as extras.
            adapter.setOnGoodsClickListener(new GoodsPagerAdapter.OnGoodsClickListener() {
                @Override
                public void onGoodsClick(int postion, GoodsModel model) {
                    Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                    intent.putExtra("goods_id", model.getCommodityId());
                    intent.putExtra("goods_platform", model.getPlatform());
                    intent.putExtra("goods_ismerchants", model.getIsMerchants());
                    intent.putExtra("goods_detail_info", model);
                    startActivity(intent);
                }
            });
        }
        // A fresh adapter is set on each load and the pager returns to page 0, which matches
        // tabPosition being reset to 0 in showResult.
        vpLimitShopping.setAdapter(new ViewListPagerAdapter(gridViews));// 设置GridView适配器
        vpLimitShopping.setCurrentItem(0);//默认
        // bindPageIndicator reads the pageCount field, so it must run after pageCount is computed
        // above.
        bindPageIndicator(vpLimitShopping, llDotRoot);
    }

    private int pageCount;

    /**
     * Sends the user id only when one is stored; the answer is handled in showResult.
     */
    public void loadGradeRates() {
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        Map<String, String> profitParams = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            profitParams.put("a", userId);
        }
        ((HomePresenter) mPresenter).loadGradeRates(profitParams);
    }

    /**
     * Requests through the presenter's loadFeatured with the same optional user id; it runs only
     * once from initView and not on refresh or reload.
     */
    public void loadUserInfo() {
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        Map<String, String> profitParams = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            profitParams.put("a", userId);
        }
        ((HomePresenter) mPresenter).loadFeatured(profitParams);
    }

    @Override
    protected void initView(View view) {
        // Records an analytics event each time the view is built.
        MobclickAgent.onEvent(getContext(), "HomeFragment");

        loadingLayout.setStatus(LoadingLayout.Success);
        // Only pull-to-refresh is used; the scroll listener below turns it off whenever the header
        // is scrolled.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // A pull reloads the home data and rates and both child pages; only the first page
                // also gets refreshData, and loadUserInfo is not called again.
                loadHomeData();
                loadGradeRates();
                fragments.get(0).refreshData();
                fragments.get(0).loadGoods();
                fragments.get(1).loadGoods();
            }
        });
        loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Retry from the loading layout's error state does the same as a pull, without
                // refreshData on the first page.
                loadHomeData();
                loadGradeRates();
                fragments.get(0).loadGoods();
                fragments.get(1).loadGoods();
            }
        });


        //设置透明栏目的高度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleStatusBar.getLayoutParams();
        // Sized to the status bar height so content starts below the system bar.
        params.height = BarUtils.getStatusBarHeight();//状态栏高度
        LogUtils.e("barH+" + BarUtils.getStatusBarHeight());
        mTitleStatusBar.setLayoutParams(params);

        // The scrolling header stops at the status bar height plus 45dp instead of scrolling out
        // of view entirely.
        scrollableLayout.setTopOffset(BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(45));

        // The first argument is the platform number that switchPlatformTab also uses: 1 for page
        // 0, 2 for page 1.
        fragments.add(PddTaoBaoFragment.newInstance(1, 0));
        fragments.add(PddTaoBaoFragment.newInstance(2, 0));

        // A limit of 2 keeps both child pages alive, so their state survives switching between
        // them.
        homeViewPager.setOffscreenPageLimit(2);
        pagerAdapter = new HomeFragmentAdapter(getChildFragmentManager(), fragments);
        homeViewPager.setAdapter(pagerAdapter);
        homeViewPager.setCurrentItem(0);


        // The header scroll view must track the visible child page; this sets page 0 now and the
        // listener below updates it on every page change.
        scrollableLayout.setCurrentScrollableContainer(fragments.get(0));
        homeViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollableLayout.setCurrentScrollableContainer(fragments.get(position));
            }
        });

        homeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Maps pager index to platform number, 0 to 1 and anything else to 2, so the tab
                // look follows swipes and taps alike.
                switchPlatformTab(i == 0 ? 1 : 2);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // maxY / 4 is integer division. With maxY 800 the divisor is 200, so currentY 150
                // gives k = 0.75 and currentY 200 or more gives k of 1 or above.
                float k = currentY * 1.0f / (maxY / 4);
                // Pull-to-refresh works only while the header sits fully at the top, so a pull
                // never competes with header scrolling.
                if (currentY <= 0) {
                    smartRefreshLayout.setEnableRefresh(true);
                } else {
                    smartRefreshLayout.setEnableRefresh(false);
                }
                // Under 100 px the title stays transparent at full alpha; from 100 px on the
                // gradient appears with alpha k, for example k = 0.5 at 100 px when maxY is 800.
                if (currentY < 100) {
                    llHomeSearch.setBackgroundDrawable(null);
                    mTitleStatusBar.setBackgroundDrawable(null);
                    llHomeSearch.setAlpha(1f);
                    mTitleStatusBar.setAlpha(1f);
                } else {
                    llHomeSearch.setBackgroundResource(R.drawable.home_title_gradient_bg_shape);
                    mTitleStatusBar.setBackgroundResource(R.drawable.home_title_gradient_bg_shape);
                    llHomeSearch.setAlpha(k);
                    mTitleStatusBar.setAlpha(k);
                }

            }
        });


        // The first load runs only after every listener and the child pages exist, because results
        // and refreshes touch them.
        loadHomeData();
        loadGradeRates();
        loadUserInfo();
    }

    /**
     * 对ViewPager绑定点点
     */
    private void bindPageIndicator(ViewPager viewPager, final LinearLayout dots) {
        // Old dots are removed first so each goods load shows exactly pageCount dots.
        dots.removeAllViews();

        // 根据页卡数量创建页卡指示器
        for (int i = 0; i < pageCount; i++) {
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SizeUtils.dp2px(8), SizeUtils.dp2px(4));
            relativeLayout.setLayoutParams(params);
            params.rightMargin = SizeUtils.dp2px(2);
            params.leftMargin = SizeUtils.dp2px(2);
            ImageView imageViewSelect = new ImageView(getContext());
            imageViewSelect.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Unlike the top-banner dots, the selected image here has a fixed 8x4dp size and no
            // centering rule.
            RelativeLayout.LayoutParams selectPar = new RelativeLayout.LayoutParams(SizeUtils.dp2px(8), SizeUtils.dp2px(4));
            imageViewSelect.setBackgroundResource(R.drawable.home_limite_select);
            imageViewSelect.setLayoutParams(selectPar);
            imageViewSelect.setVisibility(View.INVISIBLE);
            relativeLayout.addView(imageViewSelect);

            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(SizeUtils.dp2px(8), SizeUtils.dp2px(4));
            par.addRule(RelativeLayout.CENTER_IN_PARENT);
            image.setBackgroundResource(R.drawable.home_limite_unselect);
            image.setLayoutParams(par);
            image.setVisibility(View.VISIBLE);
            relativeLayout.addView(image);
            dots.addView(relativeLayout);
        }
        // Lights the first dot; with no pages getChildAt(0) returns null and nothing changes.
        RelativeLayout rl = (RelativeLayout) dots.getChildAt(0);
        if (rl != null) {
            ImageView select = (ImageView) rl.getChildAt(0);
            ImageView unselect = (ImageView) rl.getChildAt(1);
            select.setVisibility(View.VISIBLE);
            unselect.setVisibility(View.INVISIBLE);
        }


        // 设置页卡切换监听（先去掉上一排点点的监听）
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // 设置背景
                // 取得该控件
                RelativeLayout relativeLayout = (RelativeLayout) dots.getChildAt(tabPosition);
                if (relativeLayout == null) {
                    return;
                }
                ImageView imageView = (ImageView) relativeLayout.getChildAt(0);
                ImageView imageViewSelect = (ImageView) relativeLayout.getChildAt(1);
                // 设置标记
                imageView.setVisibility(View.INVISIBLE);
                imageViewSelect.setVisibility(View.VISIBLE);
                // 取得该控件
                RelativeLayout currentRl = (RelativeLayout) dots.getChildAt(index);
                if (currentRl == null) {
                    return;
                }
                ImageView select = (ImageView) currentRl.getChildAt(0);
                ImageView unselect = (ImageView) currentRl.getChildAt(1);
                select.setVisibility(View.VISIBLE);
                unselect.setVisibility(View.INVISIBLE);


                // 更新标记
                tabPosition = index;

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * Index of the lit goods-page dot; reset to 0 before each new grid because that pager starts
     * on page 0.
     */
    private int tabPosition = 0;

    /**
     * Dot for a position p is child p - 1. With three dots, p = 1 lights dot 0; then p = 2 with
     * prevPosition 1 turns dot 0 off and lights dot 1. A position of 0 asks for child -1, which
     * getChildAt returns as null, so the method exits without storing it.
     */
    private void selectDot(LinearLayout root, int position, int prevPosition) {
        if (root == null) return;
        if (prevPosition != 0) {
            RelativeLayout relativeLayout1 = (RelativeLayout) root.getChildAt(prevPosition - 1);
            if (relativeLayout1 == null) {
                return;
            }
            ImageView select1 = (ImageView) relativeLayout1.getChildAt(0);
            ImageView unselect1 = (ImageView) relativeLayout1.getChildAt(1);
            select1.setVisibility(View.INVISIBLE);
            unselect1.setVisibility(View.VISIBLE);
        }

        RelativeLayout relativeLayout = (RelativeLayout) root.getChildAt(position - 1);
        if (relativeLayout == null) {
            return;
        }
        ImageView select = (ImageView) relativeLayout.getChildAt(0);
        ImageView unselect = (ImageView) relativeLayout.getChildAt(1);
        select.setVisibility(View.VISIBLE);
        unselect.setVisibility(View.INVISIBLE);


        // Reached only when the new dot exists, so bannerPosition never points at a missing dot.
        bannerPosition = position;
    }


    @OnClick({R.id.rl_pdd, R.id.rl_taobao, R.id.ll_go_limit_shopping, R.id.ll_home_search, R.id.iv_my_collect})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_my_collect:
                // With no stored user id the collection button opens login instead.
                if (TextUtils.isEmpty(SPUtils.getInstance("sp_user_info").getString("user_id"))) {
                    Intent loginintent = new Intent(getContext(), LoginActivity.class);
                    startActivity(loginintent);
                } else {
                    Intent intent = new Intent(getContext(), MyCollectionActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_pdd:
                //切换到拼多多显示
                homeViewPager.setCurrentItem(0);
                break;
            case R.id.rl_taobao:
                //切换到淘宝显示
                homeViewPager.setCurrentItem(1);
                break;
            case R.id.ll_go_limit_shopping:
                Intent intent = new Intent(getContext(), LimitSHoppingActivity.class);
                // pageType 1 is passed as an extra to the shopping screen.
                intent.putExtra("pageType", 1);
                startActivity(intent);
                break;
            case R.id.ll_home_search:
                Intent intentSearch = new Intent(getContext(), SearchActivity.class);
                startActivity(intentSearch);
                break;
            default:
                break;
        }
    }

    /**
     * Only 1 and 2 restyle the tabs; any other value changes nothing. Each case lights its own
     * text, icon and underline and dims the other tab's.
     */
    private void switchPlatformTab(int platform) {
        switch (platform) {
            case 1://拼多多
                tvPddName.setTextColor(getResources().getColor(R.color.yun_text_red));
                tvTbName.setTextColor(getResources().getColor(R.color.yun_text_555));
                ivPddIcon.setImageResource(R.mipmap.home_pdd_select);
                ivTbIcon.setImageResource(R.mipmap.home_taobao_unselect);
                lineTb.setVisibility(View.INVISIBLE);
                linePdd.setVisibility(View.VISIBLE);
                break;
            case 2://淘宝
                tvPddName.setTextColor(getResources().getColor(R.color.yun_text_555));
                tvTbName.setTextColor(getResources().getColor(R.color.yun_text_red));
                ivPddIcon.setImageResource(R.mipmap.home_pdd_unselect);
                ivTbIcon.setImageResource(R.mipmap.home_taobao_select);
                linePdd.setVisibility(View.INVISIBLE);
                lineTb.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void showNoNet() {
        super.showNoNet();
        // Guarded because loadingLayout is a bound view that this method checks before use.
        if (loadingLayout != null) {
            loadingLayout.setStatus(LoadingLayout.No_Network);
        }
    }

    @Override
    public void showError(int loadType, String message) {
        // Every failure ends a running pull-to-refresh.
        smartRefreshLayout.finishRefresh();
        // Load type 13 is the message bar in showResult; its failure hides the bar without a
        // toast, and any other failure shows the message.
        if (loadType == 13) {
            rlHomeMessage.setVisibility(View.GONE);
        } else {
            showShort(message);
        }
    }

    @Override
    public void showResult(int loadType, Object data) {
        // Any result ends refresh and clears a no-network or error screen, even if its load type
        // is not handled below.
        smartRefreshLayout.finishRefresh();
        loadingLayout.setStatus(LoadingLayout.Success);
        switch (loadType) {
            case 15://中间轮播广告
                // Unchecked casts: each case trusts the presenter to send the matching type for
                // its load type.
                ArrayList<SearchTypeModel> bannerImageCenters = (ArrayList<SearchTypeModel>) data;
                showCenterBanner(bannerImageCenters);
                break;
            case 1:
                ArrayList<HomeBannerModel> homeBannerModels = (ArrayList<HomeBannerModel>) data;
                showBanner(homeBannerModels);
                // The banners are rendered first and then added to bannerModels.
                bannerModels.addAll(homeBannerModels);
                break;
            case 2:
                // Reset before the grid is rebuilt so the first page change turns off dot 0.
                tabPosition = 0;
                ArrayList<GoodsModel> goodsModels = (ArrayList<GoodsModel>) data;
                showGoodsGrid(goodsModels);
                break;
            case 8:
                GradeRateModel profit = (GradeRateModel) data;
                //存sp文件
                SPUtils.getInstance("sp_user_info").put("user_grade", profit.getVipId());
                SPUtils.getInstance("sp_user_info").put("user_normal_rate", String.valueOf(profit.getProfitToSelfRate()));
                SPUtils.getInstance("sp_user_info").put("user_vip_rate", String.valueOf(profit.getToAdvanceAwardRate()));
                SPUtils.getInstance("sp_user_info").put("user_vip_super_rate", String.valueOf(profit.getSupremoAwardRate()));

                break;
            case 13://跑马灯
                List<SearchTypeModel> messages = (List<SearchTypeModel>) data;
                // An empty or null list hides the message bar instead of leaving earlier messages
                // on screen.
                if (messages != null && messages.size() > 0) {
                    showMessages(messages);
                    rlHomeMessage.setVisibility(View.VISIBLE);
                } else {
                    rlHomeMessage.setVisibility(View.GONE);
                }
                break;


            case 10://配置tabs
                List<SearchTypeModel> homeTabs = (List<SearchTypeModel>) data;
                showTabs(homeTabs);

                break;
        }
    }

    /**
     * 显示跑马灯信息
     *
     * @param msgs
     */
    private void showMessages(List<SearchTypeModel> msgs) {

        // Each message gets its own view added to the flipper; the previous messages are dropped
        // first.
        homeMessageMarQueeView.removeAllViews();
        for (final SearchTypeModel model : msgs) {

            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_msg_layout, null);
            TextView textView = itemView.findViewById(R.id.tv_msg_conetnt);
            textView.setText(model.getTitle());
            //设置信息
            ImageView imageView = itemView.findViewById(R.id.iv_msg_icon);
            // Each icon goes through ImageTransform with fitCenter before it is shown.
            Glide.with(getContext()).asBitmap().apply(new RequestOptions().transform(new ImageTransform()).fitCenter()).load(model.getImageUrl()).into(imageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转
                    if (!TextUtils.isEmpty(model.getUrl())) {
                        try {
                            JumpUtils.openUrl(getContext(), model.getUrl());
                        } catch (Exception e) {
                            showShort("参数错误，无法跳转");
                        }
                    }
                }
            });
            homeMessageMarQueeView.addView(itemView);
        }

    }

    /**
     * 显示首页tab
     *
     * @param tabs
     */
    private void showTabs(List<SearchTypeModel> tabs) {
        // Entries are used from index 1 on, so tabs.get(0) is never shown and a list of size 0 or
        // 1 produces no rows.
        int size = tabs.size();

        llHomeTab.removeAllViews();
        LinearLayout linearLayout = null;
        // Each item is a fifth of the screen width minus 20dp; for example a 1080 px screen with
        // 20dp at 60 px gives (1080 - 60) / 5 = 204 px.
        int itemWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(20);//减去左右间距
        for (int i = 1; i < size; i++) {
            // A new row starts at i = 1, 6, 11 and so on; with 8 entries, items 1 to 5 fill the
            // first row and 6 and 7 the second. Because i starts at 1, a row exists before the
            // first addView.
            if (i % 5 == 1) {//创建5个为一行
                linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                llHomeTab.addView(linearLayout);
            }
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_tab_layout, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth / 5, LinearLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = ConvertUtils.dp2px(15);
            itemView.setLayoutParams(params);
            ImageView iconView = itemView.findViewById(R.id.iv_tab_icon);
            TextView nameTv = itemView.findViewById(R.id.tv_tab_name);
            nameTv.setText(tabs.get(i).getTitle());
            Glide.with(getContext()).asBitmap().load(tabs.get(i).getImageUrl()).into(iconView);
            // The url is kept in the view tag and read back on click, so the listener does not
            // need the loop variable.
            itemView.setTag(tabs.get(i).getUrl());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转至对应的界面
                    try {
                        JumpUtils.openUrl(getContext(), (String) (view.getTag()));
                    } catch (Exception e) {
                        showShort("参数错误，无法跳转");
                    }

                }
            });
            linearLayout.addView(itemView);
        }


    }


    /**
     * Results that carry a position are not used by this screen.
     */
    @Override
    public void showResult(int type, int position, Object data) {

    }
}
