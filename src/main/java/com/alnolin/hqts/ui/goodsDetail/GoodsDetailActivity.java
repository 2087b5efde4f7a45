/*
 * Shows one product's detail screen as a vertical list of vlayout delegate adapters: banner, info,
 * review and shop (both only for platform 1), description, detail pictures, and a bottom bar fixed
 * over the list. initView reads the goods id, platform and merchant flag from the intent extras,
 * sends the presenter requests and builds the sections. Each answer comes back through
 * onDataResult under an action number and is stored in a field; most answers then call
 * notifyDataSetChanged on the sections that read that field. Buying and sharing both call
 * requestCouponLink, and the actionType set just before the call decides whether the returned
 * share info opens the goods link or starts the poster flow. The poster flow renders a poster
 * image, shows GoodShareDialog, downloads any extra pictures the user chose and hands the file
 * list to the Handler under a channel number.
 */
package com.alnolin.hqts.ui.goodsDetail;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.FixLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseDelegateAdapter;
import com.alnolin.hqts.callback.SaveCallback;
import com.alnolin.hqts.event.RateRefreshEvent;
import com.alnolin.hqts.model.EvaluateResponse;
import com.alnolin.hqts.model.GoodsCollectionModel;
import com.alnolin.hqts.model.GoodsImagesModel;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.model.GoodsShareInfoModel;
import com.alnolin.hqts.model.ShopMallModel;
import com.alnolin.hqts.ui.collectionGoods.MyCollectionActivity;
import com.alnolin.hqts.ui.localwebView.LocalWebViewActivity;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.alnolin.hqts.ui.widget.IconSpan;
import com.alnolin.hqts.ui.widget.dialog.GoodShareDialog;
import com.alnolin.hqts.ui.widget.dialog.NewManTipDialog;
import com.alnolin.hqts.ui.widget.dialog.NormalTipDialog;
import com.alnolin.hqts.utils.BannerImageLoader;
import com.alnolin.hqts.utils.ClipboardUtils;
import com.alnolin.hqts.utils.MoneyUtils;
import com.alnolin.hqts.utils.QrCodeUtils;
import com.alnolin.hqts.utils.ShareCallback;
import com.alnolin.hqts.utils.ShareUtils;
import com.alnolin.hqts.utils.SignUtils;
import com.alnolin.hqts.utils.StorageUtils;
import com.alnolin.hqts.utils.WeChatShareUtils;
import com.alnolin.hqts.utils.image.ShareError;
import com.alnolin.hqts.utils.image.ShareImageCallback;
import com.alnolin.hqts.utils.image.ShareImageHelper;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the view side of GoodListContract. Presenter answers arrive in onDataResult,
 * onMessageResult and onCodeMessageResult, each tagged with the action number the presenter
 * passes, and the switches below route on that number.
 */
public class GoodsDetailActivity extends BaseActivity<GoodListPresenterImpl> implements GoodListContract.GoodListView{


    public static final int REQUEST_CODE = 10010;

    /**
     * View type numbers for the sections. Each adapter returns only its own constant from
     * getItemViewType. The adapters share one RecycledViewPool and the DelegateAdapter is built to
     * keep item types as given, so these numbers must stay distinct or holders of one section
     * could be handed to another.
     */
    private static final int VIEW_TYPE_BANNER = 2;
    private static final int VIEW_TYPE_INFO = 3;
    private static final int VIEW_TYPE_DESC = 4;
    private static final int VIEW_TYPE_PIC = 5;
    private static final int VIEW_TYPE_BOTTOM = 6;
    private static final int VIEW_TYPE_EVALUATE = 7;
    private static final int VIEW_TYPE_SHOP_MALL = 8;

    /**
     * Current product. It stays null until the detail answer (action 1) arrives, or for platform 3
     * it is the model taken from the intent. Most bind methods return early while it is null.
     */
    private GoodsModel goods;
    private String goodsId;
    /**
     * Read from the extras and possibly replaced in onRestoreInstanceState. Value 1 adds the
     * review and shop sections and loads a review; value 3 skips the detail request and hides the
     * collect button.
     */
    private int platform;
    /**
     * Sent unchanged as the isMerchants parameter of the detail and share-link requests.
     */
    private int merchantFlag;
    /**
     * Collected state shown in the bottom bar. It is set by the status answer (action 4) and
     * flipped at once by the collect button, before the server answers.
     */
    private boolean isCollected;
    /**
     * First element of the last share-info answer. loadShareImage reads it for the QR code image
     * and showShareDialog passes it to the dialog.
     */
    private GoodsShareInfoModel shareInfo;
    /**
     * First review from action 20. The review section draws nothing while it is null.
     */
    private EvaluateResponse.DataBean evaluate;
    /**
     * Set from goods.getPddMerchant() in the detail answer. The shop section draws nothing while
     * it is null.
     */
    private ShopMallModel shopMall;
    /**
     * Product model passed in the intent. For platform 3 it becomes goods directly; for other
     * platforms only its mall name is copied onto the loaded detail.
     */
    private GoodsModel initialGoods;

    @BindView(R.id.tv_status_bar)
    TextView mTitleStatusBar;
    @BindView(R.id.recycle_goods_detail)
    RecyclerView recyclerViewGoodsDetail;

    private DelegateAdapter delegateAdapter;
    private BaseDelegateAdapter bannerAdapter;
    private BaseDelegateAdapter infoAdapter;
    private BaseDelegateAdapter evaluateAdapter;
    private BaseDelegateAdapter shopMallAdapter;
    private BaseDelegateAdapter descAdapter;
    private BaseDelegateAdapter picAdapter;
    private BaseDelegateAdapter bottomAdapter;


    /**
     * Sections in display order; adding order is the order on screen. After a section is removed
     * from this list, the list is passed again to delegateAdapter.setAdapters so the layout is
     * rebuilt without it.
     */
    private ArrayList<DelegateAdapter.Adapter> adapters = new ArrayList<>();

    /**
     * Earnings rates parsed by loadRates. If parsing throws partway, the rate that failed and
     * those after it keep their previous values, which are 0.0 on the first load.
     */
    double normalRate;
    double vipRate;
    double superVipRate;
    /**
     * 0 means the next share-info answer builds a share poster; 1 means it opens the goods link.
     * It must be set before each requestCouponLink call, because onDataResult case 5 reads it only
     * when the answer arrives.
     */
    private int actionType = 0;

    /**
     * Detail picture URLs. They back picAdapter and are passed to the share dialog as the extra
     * images the user can choose.
     */
    private ArrayList<String> detailImages = new ArrayList<>();
    /**
     * Banner URLs, handed to the Banner each time the banner section binds.
     */
    private ArrayList<String> bannerImages = new ArrayList<>();
    /**
     * Local cache paths of the extra images for the current share. The list is cleared before
     * every share action so the completion count in downloadImages starts at zero.
     */
    private ArrayList<String> downloadedPaths = new ArrayList<>();
    /**
     * Files the Handler shares: the poster first if it was selected, then the downloaded images
     * appended when the message is handled.
     */
    private ArrayList<String> sharePaths = new ArrayList<>();

    /*保存临时数据*/
    private String merchantsKey = "isMerchants";
    /**
     * Bundle keys written in onSaveInstanceState and read in onRestoreInstanceState; each value
     * must use the same key in both places.
     */
    private String platformKey = "platform";
    private String goodsIdKey = "goodsId";

    /**
     * Path of the poster image. It is either an existing poster found by prepareShare or the path
     * returned by generateSharePic.
     */
    private String sharePicPath;
    /**
     * Set in onDestroy. Results that arrive later check it so no dialog fragment is shown on a
     * destroyed activity.
     */
    private boolean isDestroyed = false;


    /**
     * Goes through the protected newPresenter, so a subclass can supply a different
     * GoodListPresenterImpl by overriding that one method.
     */
    @Override
    protected GoodListPresenterImpl createPresenter() {
        return newPresenter();
    }

    protected GoodListPresenterImpl newPresenter() {
        return new GoodListPresenterImpl();
    }

    /**
     * 分享默认的回调监听
     */
    private ShareCallback shareListener = new ShareCallback() {
        @Override
        protected void shareSuccess() {
        }

        @Override
        protected void shareFailed(String message) {
            LogUtils.e(message);
        }
    };

    /**
     * Reads three rate strings from the "sp_user_info" preferences and parses them as doubles. A
     * missing or non-numeric value makes Double.valueOf throw; the exception is logged and
     * reported to analytics, and the screen keeps going with whatever rates were already set.
     */
    private void loadRates() {
        String normalRateText = SPUtils.getInstance("sp_user_info").getString("user_normal_rate");
        String vipRateText = SPUtils.getInstance("sp_user_info").getString("user_vip_rate");
        String superVipRateText = SPUtils.getInstance("sp_user_info").getString("user_vip_super_rate");
        // Assignments run in order, so a failure in the second string still leaves normalRate
        // updated while vipRate and superVipRate keep their old values.
        try {
            normalRate = Double.valueOf(normalRateText);
            vipRate = Double.valueOf(vipRateText);
            superVipRate = Double.valueOf(superVipRateText);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("倍率转换出现异常" + e.getMessage());
            MobclickAgent.reportError(this, e);
        }
    }

    /**
     * Runs the screen setup: it reads the extras, sends the first requests, then builds every
     * section and hands them to the DelegateAdapter. Without extras it stops early, so no adapters
     * are created at all.
     */
    @Override
    protected void initView() {
        // EventBus throws when a subscriber registers twice, so registration is guarded. It is
        // undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MobclickAgent.onEvent(this, "GoodsDetailActivity");
        // With no extras nothing else is set up: no requests, no sections. This is why
        // onRateRefreshSuccess checks infoAdapter for null.
        if (getIntent().getExtras() == null) {
            showShort(getString(R.string.good_info_error));
            return;
        }
        goodsId = getIntent().getExtras().getString("goods_id");
        platform = getIntent().getExtras().getInt("goods_platform");
        merchantFlag = getIntent().getExtras().getInt("goods_ismerchants");
        // May be null when the caller did not attach a model. For platform 3 that case only shows
        // the error toast and goods stays null.
        initialGoods = (GoodsModel) getIntent().getExtras().getSerializable("goods_detail_info");

        loadRates();

        // Platform 3 does not request the detail. It shows the intent model at once and asks only
        // for images and text, which arrive as action 6. The banner gets the master image only
        // when that image is non-empty.
        if (platform == 3) {
            requestGoodsImages();
            if (initialGoods == null) showShort(getString(R.string.good_info_error));
            else {
                goods = initialGoods;
                bannerImages.clear();
                if (!TextUtils.isEmpty(goods.getMasterGraph())) {
                    bannerImages.add(goods.getMasterGraph());
                }
                actionType = 0;
            }
        } else {
            // Only platform 1 loads a review, matching the review section, which is added only for
            // that platform further down.
            if (platform == 1) loadEvaluate(goodsId);
            requestGoodsDetail();
        }
        // Asked for every platform, but the request itself returns early when no user id is
        // stored, so isCollected then stays false.
        requestCollectionStatus(goodsId, platform);


        //为AppBar添加状态栏高度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleStatusBar.getLayoutParams();
        // Sizes the spacer view to the status bar height so the title area starts below the system
        // status bar.
        params.height = BarUtils.getStatusBarHeight();
        mTitleStatusBar.setLayoutParams(params);
        /**
         * 初始化Adapter相关代码
         */
        // 构造已一个VirtualLayoutManager
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerViewGoodsDetail.setLayoutManager(layoutManager);
        // 设置RecycledViewPool，这样的话不同的adapter可以共用ViewHolder
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerViewGoodsDetail.setRecycledViewPool(viewPool);
        // The picture section can hold many items of one type, so up to five of its holders are
        // kept for reuse. The other types use the pool's default cap.
        viewPool.setMaxRecycledViews(VIEW_TYPE_PIC, 5);

        // The second argument makes the DelegateAdapter keep each sub-adapter's item types as they
        // are instead of remapping them. The shared pool then relies on the unique VIEW_TYPE
        // constants.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerViewGoodsDetail.setAdapter(delegateAdapter);


        /**
         * banner
         * */
        bannerAdapter = new BaseDelegateAdapter(this, new SingleLayoutHelper(),
                R.layout.layout_goods_detail_banner, 1, VIEW_TYPE_BANNER) {
            // Reconfigures and restarts the Banner with the current bannerImages on every bind.
            // The notifyDataSetChanged calls in the detail answer therefore show the new images.
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                Banner banner = holder.getView(R.id.goods_detail_banner);
                banner
                        .setBannerStyle(BannerConfig.CIRCLE_INDICATOR)                           //设置Banner样式
                        .setImageLoader(new BannerImageLoader())         //设置ImageLoader
                        .setImages(bannerImages)                         //设置Banner集合数据
                        .setBannerAnimation(Transformer.DepthPage)       //设置Banner动画类型
                        .isAutoPlay(true)                            //设置是否自动轮播
                        .setDelayTime(5000)                      //设置轮播时间间隔
                        .setIndicatorGravity(BannerConfig.CENTER)                      //设置指示器位置
                        .start();                                    //启动Banner
            }

            @Override
            public int getItemCount() {
                return 1;
            }

            @Override
            public int getItemViewType(int i) {
                return VIEW_TYPE_BANNER;
            }
        };

        adapters.add(bannerAdapter);

        /**
         * 商品信息
         * */
        infoAdapter = new BaseDelegateAdapter(this, new SingleLayoutHelper(),
                R.layout.layout_goods_detail_info_new, 1, VIEW_TYPE_INFO) {
            // Fills title, prices, sales, earnings and coupon from goods. It runs again whenever
            // infoAdapter is notified, for example after the detail answer or a rate refresh.
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                if (goods == null) return;
                // The title is prefixed with two spaces. The span over index 0 to 1 replaces the
                // first space with the sub-platform icon (1, 2, or any other value), and the
                // second space keeps a gap before the text.
                SpannableString spannableString = new SpannableString("  " + goods.getCommodityTitle());
                if (goods.getSonPlatform() == 1) {
                    spannableString.setSpan(new IconSpan(GoodsDetailActivity.this, R.mipmap.pdd_icon), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } else if (goods.getSonPlatform() == 2) {
                    spannableString.setSpan(new IconSpan(GoodsDetailActivity.this, R.mipmap.tb_icon), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    spannableString.setSpan(new IconSpan(GoodsDetailActivity.this, R.mipmap.tm_icon), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                holder.setText(R.id.tv_good_title, spannableString);
                TextView tvOriginalPrice = holder.getView(R.id.tv_tao_bao_price);
                tvOriginalPrice.setText("原价：¥" + MoneyUtils.formatPrice(goods.getOriginalPrice()));
                // Strikes through the original price. Anti-aliasing is set separately because
                // setFlags replaces the paint's flag set.
                tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvOriginalPrice.getPaint().setAntiAlias(true);
                holder.setText(R.id.tv_seal_num, "销量" + goods.getSalesVolume() + "件");
                holder.setText(R.id.eric_goods_price, "¥" + MoneyUtils.formatPrice(goods.getDiscountPrice()));
                // The stored grade and user id choose the earnings lines. The left line always
                // uses normalRate with vipRate. Grade 1 with no user id, and grade 2, show the
                // unlock label on the right. Grade 1 with a user id shows upgrade earnings
                // computed with superVipRate. Grades 3 to 7 hide the right view. Any other grade
                // leaves both views as the layout sets them.
                int grade = SPUtils.getInstance("sp_user_info").getInt("user_grade");
                String uid = SPUtils.getInstance("sp_user_info").getString("user_id");
                switch (grade) {
                    case 1:
                        if (TextUtils.isEmpty(uid)) {
                            holder.setText(R.id.tv_eran_money_left, "预计赚¥" + MoneyUtils.calculateEarnings(goods.getCommission(), normalRate, vipRate));
                            holder.setText(R.id.tv_eran_money_right, "解锁奖励");
                            break;
                        }else {
                            holder.setText(R.id.tv_eran_money_left, "预计赚¥" + MoneyUtils.calculateEarnings(goods.getCommission(), normalRate, vipRate));
                            holder.setText(R.id.tv_eran_money_right, "升级赚¥" + MoneyUtils.calculateEarnings(goods.getCommission(), normalRate, superVipRate));
                            break;
                        }
                    case 2:
                        holder.setText(R.id.tv_eran_money_left, "预计赚¥" + MoneyUtils.calculateEarnings(goods.getCommission(), normalRate, vipRate));
                        holder.setText(R.id.tv_eran_money_right, "解锁奖励");
                        break;
                    case 3:
                        holder.setText(R.id.tv_eran_money_left, "预计赚¥" + MoneyUtils.calculateEarnings(goods.getCommission(), normalRate, vipRate));
                        holder.setGone(R.id.tv_eran_money_right,false);
                        break;
                    case 4:
                        holder.setText(R.id.tv_eran_money_left, "预计赚¥" + MoneyUtils.calculateEarnings(goods.getCommission(), normalRate, vipRate));
                        holder.setGone(R.id.tv_eran_money_right,false);
                        break;
                    case 5:
                        holder.setText(R.id.tv_eran_money_left, "预计赚¥" + MoneyUtils.calculateEarnings(goods.getCommission(), normalRate, vipRate));
                        holder.setGone(R.id.tv_eran_money_right,false);
                        break;
                    case 6:
                        holder.setText(R.id.tv_eran_money_left, "预计赚¥" + MoneyUtils.calculateEarnings(goods.getCommission(), normalRate, vipRate));
                        holder.setGone(R.id.tv_eran_money_right,false);
                        break;
                    case 7:
                        holder.setText(R.id.tv_eran_money_left, "预计赚¥" + MoneyUtils.calculateEarnings(goods.getCommission(), normalRate, vipRate));
                        holder.setGone(R.id.tv_eran_money_right,false);
                        break;
                    default:
                        break;
                }
                // A non-zero coupon shows its formatted amount, and shows the validity period only
                // when both start and end times are present. A zero coupon shows the sold-out text
                // at 14sp and hides the period and description views.
                if (goods.getCouponAmount() != 0) {
                    holder.setText(R.id.tv_coupons, MoneyUtils.formatCoupon(goods.getCouponAmount()));
                    if (!TextUtils.isEmpty(goods.getStartTime()) && !TextUtils.isEmpty(goods.getEndTime()))
                        holder.setText(R.id.tv_quan_time, "使用期限：" + goods.getStartTime() + "-" + goods.getEndTime());
                } else {
                    holder.setText(R.id.tv_coupons, "券已领完");
                    ((TextView) holder.getView(R.id.tv_coupons)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                    holder.setText(R.id.tv_coupons,"券已领完");
                    holder.setGone(R.id.tv_quan_time,false);
                    holder.setGone(R.id.tv_quan_des,false);
                }
                // A long press copies the title to the clipboard and also stores it under
                // "copy_content" in the default preferences. Returning false leaves the event
                // unconsumed.
                holder.getView(R.id.tv_good_title).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        SPUtils.getInstance().put("copy_content",goods.getCommodityTitle());
                        ClipboardUtils.copyText(goods.getCommodityTitle());
                        showShort(getString(R.string.copy_success));
                        return false;
                    }
                });
                // The coupon button sets actionType to 1 before asking for the link, so the
                // share-info answer opens the goods link instead of building a poster.
                holder.getView(R.id.iv_get_coupons).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionType = 1;
                        SPUtils.getInstance("sp_user_info").getString("user_id");
                        MobclickAgent.onEvent(GoodsDetailActivity.this, "goodsDetailBuy");
                        requestCouponLink();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return 1;
            }

            @Override
            public int getItemViewType(int i) {
                return VIEW_TYPE_INFO;
            }
        };
        adapters.add(infoAdapter);

        /**
         * 商品评价。如果平台不是拼多多，则不显示此信息。
         */
        evaluateAdapter = new BaseDelegateAdapter(this, new SingleLayoutHelper(),R.layout.layout_evaluate, 1, VIEW_TYPE_EVALUATE) {
            // Shows the single loaded review. It stays empty until action 20 sets evaluate, and
            // the section is only in the list for platform 1.
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                if (evaluate == null) return;
                Glide.with(GoodsDetailActivity.this).load(evaluate.getAvatar()).into((ImageView) holder.getView(R.id.eric_goods_evaluate_icon));
                holder.setText(R.id.eric_evaluate_name, evaluate.getName());
                // A review with a null comment gets a fixed placeholder text instead.
                holder.setText(R.id.tv_evaluate_content, evaluate.getComment() == null ? "此用戶未填写文字评论" : evaluate.getComment());
                // Tapping the review header opens the full review page for this goodsId inside
                // LocalWebViewActivity.
                holder.getView(R.id.rl_evaluate_title).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GoodsDetailActivity.this, LocalWebViewActivity.class);
                        intent.putExtra("url", "https://mobile.yangkeduo.com/goods_comments.html?goods_id=" + goodsId);
                        intent.putExtra("title", "商品评价");
                        startActivity(intent);
                    }
                });

            }

            @Override
            public int getItemCount() {
                return 1;
            }

            @Override
            public int getItemViewType(int i) {
                return VIEW_TYPE_EVALUATE;
            }
        };
        // Added only for platform 1. If the review request reports a message (action 20 in
        // onMessageResult), the section is removed again.
        if (platform == 1) {
            adapters.add(evaluateAdapter);
        }
        /**
         * 查询店铺信息。如果平台不是拼多多，则不显示此信息。
         */
        shopMallAdapter = new BaseDelegateAdapter(this, new SingleLayoutHelper(),
                R.layout.layout_shop_mall, 1, VIEW_TYPE_SHOP_MALL) {
            // Draws the shop card from shopMall. The more-goods button reads the mall id through
            // goods.getPddMerchant(), which is the same object the detail answer stored in
            // shopMall.
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                if (shopMall == null) return;
                holder.setOnClickListener(R.id.ll_mall_more_goods,new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if (goods!=null){
                            Intent intent = new Intent(GoodsDetailActivity.this, MallGoodListActivity.class);
                            intent.putExtra("mallId",goods.getPddMerchant().getMall_id());
                            startActivity(intent);
                        }
                    }
                });
                Glide.with(GoodsDetailActivity.this).load(shopMall.getImg_url()).into((ImageView) holder.getView(R.id.eric_iv_mall_icon));
                holder.setText(R.id.tv_mall_name, shopMall.getMall_name());
                // Null counts fall back to 0 and "0", so the labels never show the word null for
                // these two fields.
                int goodsNum = shopMall.getGoods_num() == null ? 0 : shopMall.getGoods_num();
                String soldNum = shopMall.getSold_quantity() == null ? "0" : shopMall.getSold_quantity();
                holder.setText(R.id.tv_mall_goods_count, "商品数量：" + goodsNum);
                holder.setText(R.id.tv_mall_sold_num, "已拼 " + soldNum + " 件");
                holder.setText(R.id.tv_score_1, String.valueOf(shopMall.getDesc_txt()));
                holder.setText(R.id.tv_score_2, String.valueOf(shopMall.getLgst_txt()));
                holder.setText(R.id.tv_score_3, String.valueOf(shopMall.getServ_txt()));

                // Platform 2 hides the platform-1 shop row and shows a label with its own color
                // and background. Platform 1 hides the label instead. Any other value hides the
                // row and shows the other label style.
                if (goods.getPlatform() == 2) {
                    holder.setGone(R.id.ll_pdd_shop_mall,false);
                    holder.setText(R.id.tv_tb_mall,"淘宝");
                    holder.setTextColor(R.id.tv_tb_mall,Color.parseColor("#EB3524"));
                    holder.setBackgroundRes(R.id.tv_tb_mall,R.drawable.eric_tb_mall_shape);
                } else if (goods.getPlatform() == 1){
                    holder.setGone(R.id.tv_tb_mall,false);
                } else{
                    holder.setGone(R.id.ll_pdd_shop_mall,false);
                    holder.setText(R.id.tv_tb_mall,"天猫");
                    holder.setTextColor(R.id.tv_tb_mall,Color.parseColor("#FF5200"));
                    holder.setBackgroundRes(R.id.tv_tb_mall,R.drawable.eric_tm_mall_shape);
                }
            }

            @Override
            public int getItemCount() {
                return 1;
            }

            @Override
            public int getItemViewType(int viewType) {
                return VIEW_TYPE_SHOP_MALL;
            }
        };

        // Same platform rule as the review section. The detail answer also removes this section
        // when the goods carry no merchant.
        if (platform == 1) {
            adapters.add(shopMallAdapter);
        }

        /**
         * 商品描述
         * */
        descAdapter = new BaseDelegateAdapter(this, new SingleLayoutHelper(),
                R.layout.layout_goods_detail_des, 1, VIEW_TYPE_DESC) {
            // Shows the recommended text. Platform 3 gets it replaced by the images answer (action
            // 6) when that answer has text.
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                if (goods != null)
                    holder.setText(R.id.tv_goods_des, goods.getRecommendedContent());
            }

            @Override
            public int getItemCount() {
                return 1;
            }

            @Override
            public int getItemViewType(int i) {
                return VIEW_TYPE_DESC;
            }
        };

        adapters.add(descAdapter);


        /**
         * 预览图。根据传入的数据决定显示几张图片
         * */
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // Leaves 50dp after the last picture, where the bar fixed to the bottom sits over the
        // list.
        linearLayoutHelper.setMargin(0, 0, 0, SizeUtils.dp2px(50));
        // The count passed here is the list size at build time. getItemCount reads detailImages
        // live, so later additions appear after picAdapter is notified.
        picAdapter = new BaseDelegateAdapter(this, linearLayoutHelper,
                R.layout.layout_goods_detail_pic, detailImages.size(), VIEW_TYPE_PIC) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {

                // Each picture loads as a bitmap at full encode quality. The default big icon is
                // used both while loading and when loading fails.
                Glide.with(GoodsDetailActivity.this)
                        .asBitmap()
                        .apply(new RequestOptions()
                                .encodeQuality(100)
                                .placeholder(R.mipmap.goods_def_big_icon)
                                .error(R.mipmap.goods_def_big_icon))
                        .load(detailImages.get(position))
                        .into((ImageView) holder.getView(R.id.goods_detail_pic));


            }

            @Override
            public int getItemCount() {
                return detailImages.size();
            }

            @Override
            public int getItemViewType(int i) {
                return VIEW_TYPE_PIC;
            }
        };

        adapters.add(picAdapter);
        /**
         * 收藏及购买等操作
         * */
        FixLayoutHelper fixLayoutHelper = new FixLayoutHelper(FixLayoutHelper.BOTTOM_LEFT, 0, 0);
        bottomAdapter = new BaseDelegateAdapter(this, fixLayoutHelper,
                R.layout.layout_goods_detail_bottom, 1, VIEW_TYPE_BOTTOM) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                // Platform 3 hides the collect button. The request helpers for collecting are only
                // reached through this button.
                if (platform == 3) {
                    holder.getView(R.id.ll_add_collect).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ll_add_collect).setVisibility(View.VISIBLE);
                }
                if (isCollected) {
                    holder.setImageResource(R.id.iv_collect_icon, R.mipmap.good_like_icon);
                    holder.setText(R.id.tv_collect, "已收藏");
                    holder.setTextColor(R.id.tv_collect, getResources().getColor(R.color.yun_text_red));
                } else {
                    holder.setImageResource(R.id.iv_collect_icon, R.mipmap.goods_dislike_icon);
                    holder.setText(R.id.tv_collect, "收藏");
                    holder.setTextColor(R.id.tv_collect, getResources().getColor(R.color.yun_text_666));
                }
                // Collecting needs a loaded product and a stored user id; without a user id the
                // login screen opens. The icon, text and isCollected flip at once, the new state
                // is set as the activity result under "Favorite", and then the add or remove
                // request is sent. Its answer (action 2 or 3) only shows a confirmation dialog.
                holder.getView(R.id.ll_add_collect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (goods == null) {
                            showShort(getString(R.string.good_info_error));
                            return;
                        }
                        String uid = SPUtils.getInstance("sp_user_info").getString("user_id");
                        if (TextUtils.isEmpty(uid)) {
                            startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                            return;
                        }
                        if (isCollected) {
                            holder.setImageResource(R.id.iv_collect_icon, R.mipmap.goods_dislike_icon);
                            holder.setText(R.id.tv_collect, "收藏");
                            holder.setTextColor(R.id.tv_collect, getResources().getColor(R.color.yun_text_666));
                            isCollected = false;
                            Intent intent = new Intent();
                            intent.putExtra("Favorite", isCollected);
                            setResult(RESULT_OK, intent);
                            removeCollection(goods.getCommodityId(), goods.getPlatform());
                        } else {
                            holder.setImageResource(R.id.iv_collect_icon, R.mipmap.good_like_icon);
                            holder.setText(R.id.tv_collect, "已收藏");
                            holder.setTextColor(R.id.tv_collect, getResources().getColor(R.color.yun_text_red));
                            isCollected = true;
                            Intent intent = new Intent();
                            intent.putExtra("Favorite", isCollected);
                            setResult(RESULT_OK, intent);
                            addCollection(goods.getCommodityId(), goods.getPlatform(), goods.getIsMerchants());
                        }
                        // Rebinds the bar so its look follows the new isCollected value.
                        bottomAdapter.notifyDataSetChanged();
                    }
                });
                // A grade 2 user who has not yet seen the invite tip gets the tip dialog once
                // instead of buying. The flag is stored so the next tap goes on to request the
                // link with actionType 1.
                holder.getView(R.id.ll_goods_buy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SPUtils.getInstance("sp_user_info").getString("user_id");
                        int grade = SPUtils.getInstance("sp_user_info").getInt("user_grade");
                        if (!SPUtils.getInstance("sp_user_info").getBoolean("first_tip_invite") && grade == 2) {
                            NewManTipDialog tipDialog = NewManTipDialog.newInstance(1);
                            tipDialog.show(getSupportFragmentManager(), "NewManTipDialog");
                            SPUtils.getInstance("sp_user_info").put("first_tip_invite", true);
                            return;
                        }
                        actionType = 1;
                        requestCouponLink();
                    }
                });

                // Sharing requires a stored user id, then the one-time tip for grade 2 users, then
                // the storage permission. Each failed check returns before actionType is set to 0
                // and the link is requested.
                holder.getView(R.id.ll_goods_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(GoodsDetailActivity.this, "goodsDetailShare");
                        int grade = SPUtils.getInstance("sp_user_info").getInt("user_grade");
                        String uid = SPUtils.getInstance("sp_user_info").getString("user_id");
                        if (TextUtils.isEmpty(uid)) {
                            startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                            return;
                        }
                        if (!SPUtils.getInstance().getBoolean("first_tip_invite") && grade == 2) {
                            NewManTipDialog tipDialog = NewManTipDialog.newInstance(1);
                            tipDialog.show(getSupportFragmentManager(), "NewManTipDialog");
                            SPUtils.getInstance().put("first_tip_invite", true);
                            return;
                        }

                        if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getResources().getString(R.string.permission_tip_storage))) {
                            return;
                        }

                        actionType = 0;
                        requestCouponLink();
                    }
                });
            }
        };
        adapters.add(bottomAdapter);

        // Hands all sections to the DelegateAdapter in list order; the review and shop sections
        // are present only for platform 1.
        delegateAdapter.addAdapters(adapters);
    }

    /**
     * Builds the review URL from the "hqts.review.host" system property, or the built-in host when
     * the property is unset. It asks for page 1 with size 1, so at most one review comes back, as
     * action 20.
     */
    private void loadEvaluate(String goodsId) {
        String url = System.getProperty("hqts.review.host", "http://mobile.yangkeduo.com") + "/proxy/api/reviews/" + goodsId + "/list?page=1&size=1";
        mPresenter.loadEvaluate(url);
    }

    /**
     * A rate refresh recomputes the earnings in the info section and then requests the link again
     * with actionType 0, which leads into the share flow. A screen opened without extras has no
     * sections and ignores it.
     */
    @Subscribe
    public void onRateRefreshSuccess(RateRefreshEvent event) {
        if (infoAdapter == null) return;
        loadRates();
        infoAdapter.notifyDataSetChanged();
        actionType = 0;
        requestCouponLink();
    }


    /**
     * Called from the share-info answer when actionType is 1. Platform 1 goods go to
     * openPinduoduoUrl and every other platform to openTaobaoUrl, both with the long link.
     */
    private void openGoodsUrl(GoodsShareInfoModel shareInfo) {
        if (goods == null) {
            showShort(getString(R.string.good_info_error));
            return;
        }
        if (goods.getPlatform() == 1) {
            openPinduoduoUrl(shareInfo.getLongUrl());
        } else {
            openTaobaoUrl(shareInfo.getLongUrl());
        }

    }

    /**
     * Opens the long link through AlibcTrade.openByUrl with the open type left to the SDK. On
     * failure the code and message are logged, and only code -1 also shows a toast. A successful
     * trade needs no handling here.
     */
    private void openTaobaoUrl(String longUrl) {
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Auto);
        showParams.setClientType("taobao");
        showParams.setBackUrl("alisdk://");
        AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");
        taokeParams.setPid("YOUR_TAOKE_PID");
        // An empty extra-parameter map is passed because openByUrl takes one.
        Map map = new HashMap();
        AlibcTrade.openByUrl(this, "", longUrl, null, new WebViewClient(), new WebChromeClient(), showParams,
                taokeParams, map, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        AlibcLogger.e("MainActivity", "code=" + code + ", msg=" + msg);
                        if (code == -1) {
                            Toast.makeText(GoodsDetailActivity.this, "唤端失败，失败模式为none", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * An empty link shows the error toast. When the app with the checked package is installed, the
     * web host prefix (https or http) is removed and the app's scheme prefix is put in front, so
     * the path and query, for example "/p?x=1", carry over unchanged. Otherwise the long link
     * opens in LocalWebViewActivity.
     */
    private void openPinduoduoUrl(String longUrl) {
        if (TextUtils.isEmpty(longUrl)) {
            showShort(getString(R.string.good_info_error));
            return;
        }
        LogUtils.e("goods_detail", "longUrl = " + longUrl);
        if (AppUtils.isAppInstalled("com.xunmeng.pinduoduo")) {

            String newUrl = longUrl.replace("https://mobile.yangkeduo.com", "");
            newUrl = newUrl.replace("http://mobile.yangkeduo.com", "");
            newUrl = "pinduoduo://com.xunmeng.pinduoduo" + newUrl;

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
            startActivity(intent);
        } else {
            Intent intent = new Intent(GoodsDetailActivity.this, LocalWebViewActivity.class);
            intent.putExtra("url", longUrl);
            startActivity(intent);
        }
    }

    /**
     * Handles the two title-bar buttons bound by ButterKnife. The collection list needs a stored
     * user id; without one the login screen opens instead.
     */
    @OnClick({R.id.iv_back, R.id.iv_my_collect})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:  //返回
                finish();
                break;
            case R.id.iv_my_collect:  //我的收藏
                String uid = SPUtils.getInstance("sp_user_info").getString("user_id");
                if (TextUtils.isEmpty(uid)) {
                    startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(GoodsDetailActivity.this, MyCollectionActivity.class));
                break;
        }
    }



    /**
     * Always hides loading. Action 20 here means the review request returned a message instead of
     * data, so the review section is dropped and the layout rebuilt from the reduced list. Every
     * other action just shows the message as a toast.
     */
    @Override
    public void onMessageResult(int action, String data) {
        hideLoading();
        if (action == 20) {
            adapters.remove(evaluateAdapter);
            delegateAdapter.setAdapters(adapters);
            delegateAdapter.notifyDataSetChanged();
        } else
            showShort(data);
    }

    /**
     * Only action 5 with error code 99 is handled. It hides loading and opens the authorization
     * page in LocalWebViewActivity; every other code is ignored here.
     */
    @Override
    public void onCodeMessageResult(int action, int errorCode, String errorMsg) {
        if (action == 5 && errorCode == 99) {
            hideLoading();
            Intent intent = new Intent(GoodsDetailActivity.this, LocalWebViewActivity.class);
            intent.putExtra("url", "http://h5.goods-app.example/web/tbauthreq");
            intent.putExtra("title", "淘宝授权");
            startActivity(intent);
        }
    }

    /**
     * Routes each presenter answer by action number. The data object is cast to the type each
     * action carries, so the action numbers must match what the presenter sends.
     */
    @Override
    public void onDataResult(int action, Object data) {
        switch (action) {
            case 1:
                // Detail answer. bannerImages is cleared before the null check, so a null answer
                // also leaves the banner list empty.
                goods = (GoodsModel) data;
                bannerImages.clear();
                if (goods == null) {
                    showShort(getString(R.string.good_info_error));
                    return;
                }
                // The mall name from the model passed in the intent overrides whatever name the
                // loaded detail carries.
                if (initialGoods != null) {
                    goods.setMallName(initialGoods.getMallName());
                }
                // The banner uses all detail images only when the master image is empty and the
                // detail list exists. In every other case the master image alone is added, even
                // when it is empty and the list is null.
                if (TextUtils.isEmpty(goods.getMasterGraph()) && goods.getDetailsImage() != null) {
                    bannerImages.addAll(goods.getDetailsImage());
                } else {
                    bannerImages.add(goods.getMasterGraph());
                }

                // Detail images are appended to detailImages, not swapped in, and picAdapter picks
                // them up through its live count.
                if (goods.getDetailsImage() != null)
                    detailImages.addAll(goods.getDetailsImage());
                shopMall = goods.getPddMerchant();
                // Goods without a merchant lose the shop section. For platforms other than 1 the
                // section was never added, so the removal changes nothing.
                if (shopMall == null) {
                    adapters.remove(shopMallAdapter);
                    delegateAdapter.setAdapters(adapters);
                }
                shopMallAdapter.notifyDataSetChanged();
                bannerAdapter.notifyDataSetChanged();
                descAdapter.notifyDataSetChanged();
                infoAdapter.notifyDataSetChanged();
                picAdapter.notifyDataSetChanged();
                break;
            // Confirmation after adding to collections; skipped once the activity is destroyed so
            // no fragment is shown on it.
            case 2:
                if (isDestroyed) return;
                NormalTipDialog tipDialog = NormalTipDialog.newInstance("收藏成功", R.mipmap.dialog_success_tip_icon);
                tipDialog.show(getSupportFragmentManager(), "NormalTipDialog");
                break;
            case 3:
                if (isDestroyed) return;
                NormalTipDialog cancelTipDialog = NormalTipDialog.newInstance("取消收藏", R.mipmap.dialog_success_green);
                cancelTipDialog.show(getSupportFragmentManager(), "NormalTipDialog");
                break;
            // Collection status answer. It updates the flag, reports it as the activity result
            // under "Favorite", and redraws the bottom bar.
            case 4:
                isCollected = ((GoodsCollectionModel) data).isIsCollection();
                Intent intent = new Intent();
                intent.putExtra("Favorite", isCollected);
                setResult(RESULT_OK, intent);
                bottomAdapter.notifyDataSetChanged();
                break;
            // Share-info answer. Only the first element is used; a null or empty list is ignored.
            // A null first element hides loading and shows the error. actionType then picks
            // between the poster flow (0) and opening the link (otherwise).
            case 5:
                List<GoodsShareInfoModel> shareInfoList = (List<GoodsShareInfoModel>) data;
                if (shareInfoList != null && shareInfoList.size() > 0) {
                    shareInfo = shareInfoList.get(0);
                    if (shareInfo == null) {
                        showShort(getString(R.string.share_info_error));
                        hideLoading();
                        return;
                    }
                    if (actionType == 0) {
                        prepareShare(shareInfo);
                    } else {
                        openGoodsUrl(shareInfo);
                    }
                }


                break;
            case 6:
                // This only applies once goods exists, which here means the platform 3 model taken
                // from the intent. Images and text replace the current ones only when the response
                // has them. When its image list is empty, the images already on goods, if any, are
                // added instead.
                if (goods == null) return;
                GoodsImagesModel model = (GoodsImagesModel) data;
                if (model == null) return;
                if (model.getDetailsImage() != null && model.getDetailsImage().size() > 0)
                    goods.setDetailsImage(model.getDetailsImage());
                if (!TextUtils.isEmpty(model.getRecommendedContent()))
                    goods.setRecommendedContent(model.getRecommendedContent());
                if (model.getDetailsImage() != null && goods.getDetailsImage() != null)
                    detailImages.addAll(goods.getDetailsImage());
                descAdapter.notifyDataSetChanged();
                picAdapter.notifyDataSetChanged();

                break;

            // Review answer. It stores the single review and redraws its section, which draws
            // nothing while the value is null.
            case 20:
                evaluate = (EvaluateResponse.DataBean) data;
                evaluateAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }


    /**
     * Posters are cached per user under the file name of the master image. For a master image path
     * ending in "/img/123.jpg" the name is "123.jpg", and a file at the poster directory plus
     * "123.jpg" is reused without rendering. Otherwise the poster is built from the master image
     * and the short link.
     */
    private void prepareShare(GoodsShareInfoModel shareInfo) {
        if (goods == null) {
            showShort(getString(R.string.good_info_error));
            return;
        }
        showLoading();

        String uid = SPUtils.getInstance("sp_user_info").getString("user_id");
        String userDirectory = StorageUtils.getPosterDir(this, uid);
        File file = new File(goods.getMasterGraph());
        String masterImgName = file.getName();
        // The directory and the name are joined with no separator, so getPosterDir is expected to
        // return a path ending in one.
        boolean picExist = FileUtils.isFileExists(userDirectory + masterImgName);
        if (picExist) {
            hideLoading();
            sharePicPath = userDirectory + masterImgName;
            // 执行分享逻辑
            hideLoading();
            if (!TextUtils.isEmpty(sharePicPath))
                showShareDialog();
            return;
        }

        loadShareImage(goods.getMasterGraph(), shareInfo.getShortUrl(),masterImgName, userDirectory);


    }

    /**
     * 处理生成分享图片
     *
     * @param url
     */
    private void loadShareImage(String url, String goodsUrl, String imgName, String directory) {
        // The product image is requested at 690 x 690 for the share layout. Every branch below
        // ends in generateSharePic, so loading is always handed on; if the image fails to load,
        // loading is hidden and the failure shown.
        Glide.with(this).asBitmap().load(url).apply(new RequestOptions()).into(new SimpleTarget<Bitmap>(690, 690) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The share layout is inflated without a parent because it is never shown on
                // screen; it is only drawn into an image by generateSharePic.
                LogUtils.e(resource);
                View shareRoot = LayoutInflater.from(GoodsDetailActivity.this).inflate(R.layout.layout_goods_share_pic, null, false);
                ImageView ivGoodsImg = shareRoot.findViewById(R.id.iv_goods_img);
                TextView tvTitle = shareRoot.findViewById(R.id.tv_title);
                TextView tvCoupon = shareRoot.findViewById(R.id.tv_quan_price);
                TextView tvOriginPrice = shareRoot.findViewById(R.id.tv_taobao_price);
                TextView tvActivityPrice = shareRoot.findViewById(R.id.tv_juanhou_price);
                ImageView ivGoodsCode = shareRoot.findViewById(R.id.iv_goods_code);
                // The poster title gets the sub-platform prefix from buildPlatformTitle, matching
                // the icon rule in the info section.
                tvTitle.setText(MoneyUtils.buildPlatformTitle(GoodsDetailActivity.this, goods.getSonPlatform(), goods.getCommodityTitle()));
                // A zero coupon prints the special-price word; otherwise the formatted amount is
                // followed by the coupon suffix.
                if (goods.getCouponAmount() == 0) tvCoupon.setText("特价");
                else
                    tvCoupon.setText(MoneyUtils.formatCoupon(goods.getCouponAmount()) + "元券");
                tvOriginPrice.setText("原价：" + MoneyUtils.formatPrice(goods.getOriginalPrice()) + "元");
                tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                tvActivityPrice.setText(MoneyUtils.formatPrice(goods.getDiscountPrice()));
                ivGoodsImg.setImageBitmap(resource);
                // Platform 1 prefers the QR image URL from the share info. If it is empty, or that
                // image fails to load, a 210 x 210 QR code of the short link is generated instead.
                // Other platforms always use the generated code. Each path then calls
                // generateSharePic once.
                if (goods.getPlatform() == 1) {
                    if (TextUtils.isEmpty(shareInfo.getWeappQrcodeUrl())) {
                        // createQrCode returns null for an empty URL, which leaves the code
                        // image empty.
                        Bitmap bitmap = QrCodeUtils.createQrCode(goodsUrl, 210, 210);
                        ivGoodsCode.setImageBitmap(bitmap);
                        generateSharePic(shareRoot, imgName, directory);
                    } else
                        Glide.with(GoodsDetailActivity.this).asBitmap().load(shareInfo.getWeappQrcodeUrl())
                                .into(new SimpleTarget<Bitmap>(210, 210) {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                        ivGoodsCode.setImageBitmap(resource);
                                        generateSharePic(shareRoot, imgName, directory);
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        Bitmap qrCode = QrCodeUtils.createQrCode(goodsUrl, 210, 210);
                                        ivGoodsCode.setImageBitmap(qrCode);
                                        generateSharePic(shareRoot, imgName, directory);
                                    }
                                });
                } else {
                    Bitmap qrCode = QrCodeUtils.createQrCode(goodsUrl, 210, 210);
                    ivGoodsCode.setImageBitmap(qrCode);
                    generateSharePic(shareRoot, imgName, directory);
                }

            }

            // Without the product image no poster can be built, so loading ends here and the error
            // is shown.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                hideLoading();
                showShort(getString(R.string.my_collection_make_pic_error));
            }

        });

    }


    /**
     * 处理生成分享图片
     */
    public void generateSharePic(View view, String imgName, String directory) {
        new ShareImageHelper.ShareImageBuilder(view, imgName)
                .setSavePath(directory)
                .setWidth(750)
                .setHeight(1200)
                .setCallback(new ShareImageCallback() {
                    @Override
                    public void onStart(String id) {

                    }

                    @Override
                    public void onSuccess(String id, String path) {
                        hideLoading();
                        sharePicPath = path;
                        if (!TextUtils.isEmpty(sharePicPath))
                            showShareDialog();
                    }

                    @Override
                    public void onError(ShareError error) {
                        hideLoading();
                    }

                    @Override
                    public void onComplete(String id) {

                    }
                })
                .build()
                .save();
    }

    /**
     * 分享界面
     */
    private void showShareDialog() {
        // The dialog receives the poster path, the detail picture URLs to choose from, and the
        // share info. Its callbacks below turn the user's choice into files for the Handler.
        GoodShareDialog goodShareDialog = GoodShareDialog.newInstance(sharePicPath,
                detailImages, shareInfo);

        goodShareDialog.setCallback(new SaveCallback() {

            // Each share callback follows the same steps. It resets sharePaths to hold only the
            // poster when that was selected, clears downloadedPaths, then either downloads the
            // chosen images or, when none were chosen, sends the channel message at once. The
            // channel numbers are 1 here, 2 for onShareWeChat, 4 for onShareCircle and 3 for
            // onShareTimeline; they must match the cases in the Handler.
            @Override
            public void onShareImagesFriend(boolean isMasterPicSelected, ArrayList<String> images) {

                sharePaths.clear();
                if (isMasterPicSelected) {
                    sharePaths.add(sharePicPath);
                }
                downloadedPaths.clear();
                if (images.size() != 0)
                    downloadImages(images, 1);
                else
                    handler.sendEmptyMessage(1);
            }

            @Override
            public void onShareWeChat(boolean isMasterPicSelected, ArrayList<String> images) {

                sharePaths.clear();
                if (isMasterPicSelected) {
                    sharePaths.add(sharePicPath);
                }
                downloadedPaths.clear();
                if (images.size() != 0)
                    downloadImages(images, 2);
                else
                    handler.sendEmptyMessage(2);
            }

            @Override
            public void onShareCircle(boolean isMasterPicSelected, ArrayList<String> images) {

                sharePaths.clear();
                if (isMasterPicSelected) {
                    sharePaths.add(sharePicPath);
                }
                downloadedPaths.clear();
                if (images.size() != 0)
                    downloadImages(images, 4);
                else
                    handler.sendEmptyMessage(4);
            }

            @Override
            public void onShareTimeline(boolean isMasterPicSelected, ArrayList<String> images) {

                sharePaths.clear();
                if (isMasterPicSelected) {
                    sharePaths.add(sharePicPath);
                }
                downloadedPaths.clear();
                if (images.size() != 0)
                    downloadImages(images, 3);
                else
                    handler.sendEmptyMessage(3);
            }

            // Saving copies the poster into the picture directory under the user id followed by
            // the poster name. For user id "42" and poster "123.jpg" the copy is named
            // "42123.jpg". A media-scan broadcast then makes the gallery index it. Chosen images
            // go through saveImageToGallery, which downloads in the background, so the success
            // toast shows before those copies finish.
            @Override
            public void onSave(boolean isMasterPicSelected, ArrayList<String> images) {

                if (isMasterPicSelected) {
                    String uid = SPUtils.getInstance("sp_user_info").getString("user_id");
                    String cloudStoragePath = StorageUtils.getPictureDirectory(GoodsDetailActivity.this) + File.separator;
                    copyFile(sharePicPath, cloudStoragePath + uid + new File(sharePicPath).getName());
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.parse("file://" + cloudStoragePath + uid + new File(sharePicPath).getName());
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                }
                if (images.size() != 0) {
                    for (String path : images) {
                        saveImageToGallery(path);
                    }
                }
                showShort(getString(R.string.pic_save_success));
            }
        });
        // The poster can finish after the screen closes, so the dialog is shown only while the
        // activity is not destroyed.
        if (!isDestroyed)
            goodShareDialog.show(getSupportFragmentManager(), "GoodShareDialog");
    }

    /**
     * 将图片保存到图册
     *
     * @param pic 图片地址
     */
    private void saveImageToGallery(String pic) {
        // The target name is the last path segment of the image URL. An image whose name already
        // exists in the picture directory is skipped, even if it came from another URL.
        File file = new File(pic);
        String name = file.getName();

        String cloudStoragePath = StorageUtils.getPictureDirectory(this) + File.separator;
        if (!FileUtils.isFileExists(cloudStoragePath + name)) {
            // Glide downloads the image to a file, which is copied into the picture directory. A
            // media-scan broadcast on the copied file then makes the gallery list it.
            Glide.with(this).asFile().load(pic).into(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    File temp = new File(cloudStoragePath);
                    if (!temp.exists()) {
                        // The picture directory is created on first use, before the copy needs it.
                        temp.mkdirs();
                    }
                    copyFile(resource.getAbsolutePath(), cloudStoragePath + name);


                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.parse("file://" + cloudStoragePath + name);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);

                }
            });
        }

    }

    /**
     * 分享逻辑
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Downloaded paths are appended after the poster, in the order their downloads
            // finished, and every path becomes a File for the share utilities.
            sharePaths.addAll(downloadedPaths);
            ArrayList<File> files = new ArrayList<>();
            for (String s : sharePaths) {

                File file = new File(s);
                files.add(file);
                LogUtils.e(s + "\n");
            }
            // The message number is the channel chosen in the share dialog callbacks: 1
            // shareImages, 2 single-image share through WeChatShareUtils, 3 shareImagesToSession,
            // 4 shareImagesToQQ.
            switch (msg.what) {
                case 1:
                    ShareUtils.shareImages(GoodsDetailActivity.this, files);
                    break;
                case 2:  //微信单图分享
                    // Channel 2 sends exactly one image. Any other count, including zero, only
                    // shows a tip asking for a single picture.
                    if (sharePaths == null || sharePaths.size() != 1) {
                        showShort(getString(R.string.good_detail_wechat_circle_tip));
                    } else {
                        WeChatShareUtils.shareImage(GoodsDetailActivity.this, new File(sharePaths.get(0)), "",
                                new ShareCallback() {
                                    @Override
                                    protected void shareSuccess() {

                                        showShort(getString(R.string.share_success));
                                    }

                                    @Override
                                    protected void shareFailed(String message) {

                                    }
                                });
                    }
                    break;
                case 3:
                    ShareUtils.shareImagesToSession(GoodsDetailActivity.this, files);
                    break;
                case 4:
                    ShareUtils.shareImagesToQQ(GoodsDetailActivity.this, files);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 下载所需要分享的图片
     *
     * @param images
     */
    private void downloadImages(ArrayList<String> images, int channel) {
        // Each image is looked up in the cache directory by its last path segment and downloaded
        // only when missing. Every path added is counted, and the channel message goes out when
        // the count reaches the number of requested images. For example, with three images of
        // which one is cached, the message is sent after the second download lands.
        for (String s : images) {
            File file = new File(s);
            String name = file.getName();
            // The cache directory and the name are joined with no separator, so getCacheDirectory
            // is expected to return a path ending in one.
            String cloudStoragePath = StorageUtils.getCacheDirectory(this);
            if (FileUtils.isFileExists(cloudStoragePath + name)) {
                downloadedPaths.add(cloudStoragePath + name);
                if (downloadedPaths.size() >= images.size()) {
                    handler.sendEmptyMessage(channel);
                }
            } else {
                Glide.with(this).asFile().load(s).into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        // The Glide file is copied into the cache so a later share of the same
                        // image finds it by name and skips the download.
                        copyFile(resource.getAbsolutePath(), cloudStoragePath + name);
                        downloadedPaths.add(cloudStoragePath + name);
                        if (downloadedPaths.size() >= images.size()) {
                            handler.sendEmptyMessage(channel);
                        }

                    }
                });
            }
        }

    }

    /**
     * 复制文件，将源文件复制到新的路径下。
     *
     * @param sourcePath 源文件的路径
     * @param newPath    新文件的路径
     */
    public void copyFile(String sourcePath, String newPath) {
        // Copies the whole source in one transferFrom from position 0. FileOutputStream replaces
        // any existing file at newPath. Any exception is printed and not rethrown, and both
        // channels are closed in finally when they were opened.
        FileChannel in = null;
        FileChannel out = null;
        try {
            in = new FileInputStream(sourcePath).getChannel();
            out = new FileOutputStream(newPath).getChannel();
            out.transferFrom(in, 0, in.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }


    }

    private void requestCouponLink() {
        // The share-link request carries the stored user id and token, the goods id, platform and
        // merchant flag. The sign is computed over the map as filled so far, so it must stay the
        // last entry added. The answer arrives as action 5, or as error code 99 in
        // onCodeMessageResult.
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        String userToken = SPUtils.getInstance("sp_user_info").getString("user_token");
        Map<String, String> params = new HashMap<>();
        params.put("a", userId);
        params.put("tranceNum", "1");
        params.put("t", userToken);
        params.put("goodsIds", goodsId);
        params.put("platforms", String.valueOf(platform));
        params.put("isMerchants", String.valueOf(merchantFlag));
        params.put("sign", SignUtils.sign(params));
        mPresenter.loadShareInfo(params);
    }

    /**
     * 进行一些存储操作
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.e("onSaveInstanceState");
        // Only the three ids survive a recreation. The loaded goods, images and section list are
        // not saved here.
        outState.putString(goodsIdKey, goodsId);
        outState.putInt(platformKey, platform);
        outState.putInt(merchantsKey, merchantFlag);
    }

    /**
     * 在  onCreate(Bundle savedInstanceState) 这个方法有
     * Bundle savedInstanceState），
     * onRestoreInstanceState(Bundle savedInstanceState)也有，
     * 但是onRestoreInstanceState中savedInstanceState是不可能为空的，
     * 必须先执行了onSaveInstanceState 才会有onRestoreInstanceState，
     * 只有在执行了onSaveInstanceState 之后savedinstanceState 才会进行赋值。
     * 而onCreate\(Bundle savedInstanceState) 中判断其是否为空，并不绝对。
     *
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.e("onRestoreInstanceState");

        // Replaces the ids that initView read from the extras, so requests sent afterwards, such
        // as requestCouponLink, use the restored values.
        goodsId = savedInstanceState.getString(goodsIdKey);
        platform = savedInstanceState.getInt(platformKey);
        merchantFlag = savedInstanceState.getInt(merchantsKey);
    }

    /**
     * 请求商品详情数据
     */
    public void requestGoodsDetail() {

        if (TextUtils.isEmpty(goodsId)
                || TextUtils.isEmpty(String.valueOf(platform))
                || TextUtils.isEmpty(String.valueOf(merchantFlag))) {
            showShort("请退出重试");
            return;
        }

        // The detail request sends the goods id, platform and merchant flag, signed over those
        // three; the answer arrives as action 1.
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", goodsId);
        params.put("platform", String.valueOf(platform));
        params.put("isMerchants", String.valueOf(merchantFlag));
        params.put("sign", SignUtils.sign(params));
        mPresenter.loadGoodsDetail(params);
    }

    /**
     * Used only for platform 3. It sends just the goods id plus its sign, and the answer arrives
     * as action 6.
     */
    public void requestGoodsImages() {
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", goodsId);
        params.put("sign", SignUtils.sign(params));
        mPresenter.loadGoodsImages(params);
    }

    /**
     * Sends the user id, token, goods id, platform as "source" and the merchant flag, with no
     * sign. The answer, action 2, only shows a confirmation.
     */
    public void addCollection(String id, int platform, int merchant) {
        String uid = SPUtils.getInstance("sp_user_info").getString("user_id");
        Map<String, String> params = new HashMap<>();
        params.put("a", uid);
        params.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
        params.put("goodsId", id);
        params.put("source", String.valueOf(platform));
        params.put("isMerchants", String.valueOf(merchant));
        mPresenter.addCollect(params);
    }

    /**
     * Uses the plural keys "goodsIds" and "platforms" with a single value each. The answer, action
     * 3, only shows a confirmation.
     */
    private void removeCollection(String id, int platform) {
        String uid = SPUtils.getInstance("sp_user_info").getString("user_id");
        Map<String, String> params = new HashMap<>();
        params.put("a", uid);
        params.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
        params.put("goodsIds", id);
        params.put("platforms", String.valueOf(platform));
        mPresenter.cancelCollect(params);
    }

    /**
     * Logged-out users send nothing, so the bar keeps showing the not-collected state.
     */
    private void requestCollectionStatus(String id, int platform) {
        String uid = SPUtils.getInstance("sp_user_info").getString("user_id");
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("a", uid);
        params.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
        params.put("goodsId", id);
        params.put("platforms", String.valueOf(platform));
        mPresenter.loadCollectionStatus(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in initView so no further RateRefreshEvent reaches this
        // activity after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        isDestroyed = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI so the share SDK can finish the flows it
        // started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail;
    }
}
