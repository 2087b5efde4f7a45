/*
 * Shows one product's detail screen as a vlayout RecyclerView of banner, info, description,
 * detail-picture rows and a bottom bar pinned to the screen. The rows read the shared `goods`,
 * `bannerImages` and `detailImages` fields. initView reads the intent extras, builds the rows and
 * sends the first presenter requests. Replies come back through onDataResult, keyed by request
 * type, which fills those fields and refreshes the rows. Buy and share both call requestShareLink;
 * `actionType` must be set before that call, because it decides whether the share-info reply opens
 * a purchase link or builds a poster. Share choices cache the chosen images, then post a message
 * to `shareHandler`, whose `what` picks the share route.
 */
package com.alnolin.hqts.ui.goodsDetail;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.base.BaseDelegateAdapter;
import com.alnolin.hqts.callback.SaveCallback;
import com.alnolin.hqts.event.RateRefreshEvent;
import com.alnolin.hqts.model.GoodsCollectionModel;
import com.alnolin.hqts.model.GoodsImagesModel;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.model.GoodsShareInfoModel;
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
 * Presenter replies arrive through the GoodListView callbacks below. onDataResult does the real
 * work; onMessageResult and onCodeMessageResult cover message-only replies.
 */
public class GoodsDetailActivityold extends BaseActivity implements GoodListContract.GoodListView {

    /**
     * Request-type codes matched in onDataResult and onCodeMessageResult. The detail reply is
     * matched as the literal 1, so 2 to 6 must not reuse that value.
     */
    private static final int REQUEST_COLLECT = 2;
    private static final int REQUEST_CANCEL_COLLECT = 3;
    private static final int REQUEST_COLLECTION_STATUS = 4;
    private static final int REQUEST_SHARE_INFO = 5;
    private static final int REQUEST_IMAGES = 6;
    public static final int REQUEST_CODE_GOODS = 10010;
    @BindView(R.id.tv_status_bar)
    TextView mTitleStatusBar;
    @BindView(R.id.recycle_goods_detail)
    RecyclerView recyclerViewGoodsDetail;
    /**
     * Commission multipliers read from the user prefs. They stay 0.0 until loadUserRates parses
     * them. The info row's earnings text reads them on each bind.
     */
    double normalRate, vipRate, superVipRate;
    private String goodsId;
    /**
     * The value 3 means the product came fully in the intent. In that case only images and
     * description are fetched, and the bottom bar hides the collect button.
     */
    private int platform;
    private int isMerchants;
    private DelegateAdapter delegateAdapter;
    private BaseDelegateAdapter bannerAdapter;
    private BaseDelegateAdapter infoAdapter;
    private BaseDelegateAdapter descAdapter;
    private BaseDelegateAdapter picAdapter;
    private BaseDelegateAdapter bottomAdapter;
    /**
     * The intent copy is kept apart from `goods`, so the detail reply can take its mall name from
     * it.
     */
    private GoodsModel intentGoods;
    private GoodsModel goods;
    /**
     * Mirrors the server collection state. Each change is also returned to the caller as the
     * "Favorite" result extra.
     */
    private boolean collected;
    private GoodsShareInfoModel shareInfo;
    /**
     * Path of the rendered or cached poster file. It is passed to the share dialog and copied by
     * onSave.
     */
    private String posterPath;
    private ArrayList<DelegateAdapter.Adapter> adapters = new ArrayList<>();
    /**
     * Backs the picture rows and is also handed to the share dialog. Items are appended and never
     * cleared here.
     */
    private ArrayList<String> detailImages = new ArrayList<>();
    /**
     * The banner row passes this same list to the Banner on every bind, so clearing or filling it
     * followed by notify changes the slides.
     */
    private ArrayList<String> bannerImages = new ArrayList<>();
    private int actionType = 0;//1购买 0分享
    /**
     * Files for one share action: the poster first, if chosen, then the downloaded images appended
     * by the handler.
     */
    private ArrayList<String> sharePaths = new ArrayList<>();
    /**
     * Filled by downloadShareImages. Its size is compared with the number of requested images to
     * tell when all are ready.
     */
    private ArrayList<String> downloadedPaths = new ArrayList<>();
    private ShareCallback shareCallback = new ShareCallback() {
        @Override
        protected void shareSuccess() {
        }

        @Override
        protected void shareFailed(String errMsg) {
            LogUtils.e(errMsg);
        }
    };
    // what: 1 微信好友, 2 朋友圈, 3 更多, 4 QQ
    Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Downloaded files are added after the poster, so the poster stays at index 0 when it
            // was chosen.
            sharePaths.addAll(downloadedPaths);
            ArrayList<File> shareFiles = new ArrayList<>();
            for (String path : sharePaths) {
                shareFiles.add(new File(path));
                LogUtils.e(path + "\n");
            }
            switch (msg.what) {
                case 1:
                    ShareUtils.shareImages(GoodsDetailActivityold.this, shareFiles);
                    break;
                case 4:
                    ShareUtils.shareImagesToQQ(GoodsDetailActivityold.this, shareFiles);
                    break;
                case 3:
                    ShareUtils.shareImagesToSession(GoodsDetailActivityold.this, shareFiles);
                    break;
                case 2:
                    // This route sends a single file. It runs only when exactly one path is
                    // collected, e.g. poster alone or one image alone; two or more show a tip
                    // instead.
                    if (sharePaths != null && sharePaths.size() == 1) {
                        WeChatShareUtils.shareImage(GoodsDetailActivityold.this, new File(sharePaths.get(0)), "", new ShareCallback() {
                            @Override
                            protected void shareSuccess() {
                                showShort(getString(R.string.share_success));
                            }

                            @Override
                            protected void shareFailed(String msg) {
                            }
                        });
                    } else {
                        showShort(getString(R.string.good_detail_wechat_circle_tip));
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState. Both methods must use
     * the same three keys.
     */
    private String KEY_IS_MERCHANTS = "isMerchants";
    private String KEY_PLATFORM = "platform";
    private String KEY_GOODS_ID = "goodsId";
    /**
     * Set in onDestroy. Replies and image callbacks that arrive later check it, so they don't show
     * a dialog on a destroyed activity.
     */
    private boolean destroyed = false;

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        // The presenter comes from newPresenter, so a subclass can supply its own
        // GoodListPresenterImpl. The casts of mPresenter below need that type.
        return newPresenter();
    }

    /**
     * @return the presenter which this activity want to create
     */
    protected GoodListPresenterImpl newPresenter() {
        return new GoodListPresenterImpl();
    }

    /**
     * Parses the three rate strings from the "sp_user_info" prefs file, the same file that holds
     * user id, token and grade throughout this class.
     */
    private void loadUserRates() {
        String normalRateStr = SPUtils.getInstance("sp_user_info").getString("user_normal_rate");
        String vipRateStr = SPUtils.getInstance("sp_user_info").getString("user_vip_rate");
        String superRateStr = SPUtils.getInstance("sp_user_info").getString("user_vip_super_rate");
        // The rates are parsed in order. A missing or unparsable value throws and stops there:
        // e.g. a bad vip rate keeps the new normalRate but leaves vipRate and superVipRate at
        // their earlier values. The error is logged and reported to analytics.
        try {
            normalRate = Double.valueOf(normalRateStr);
            vipRate = Double.valueOf(vipRateStr);
            superVipRate = Double.valueOf(superRateStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("倍率转换出现异常" + e.getMessage());
            MobclickAgent.reportError(this, e);
        }
    }

    @Override
    protected void initView() {
        // EventBus throws when an object registers twice, so registration is checked first.
        // onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MobclickAgent.onEvent(this, "GoodsDetailActivity");
        // Without extras the method returns before any adapter is built. The list then stays empty
        // and infoAdapter stays null.
        if (getIntent().getExtras() == null) {
            showShort(getString(R.string.good_info_error));
            return;
        }
        goodsId = getIntent().getExtras().getString("goods_id");
        platform = getIntent().getExtras().getInt("goods_platform");
        isMerchants = getIntent().getExtras().getInt("goods_ismerchants");
        intentGoods = (GoodsModel) getIntent().getExtras().getSerializable("goods_detail_info");
        loadUserRates();
        // For platform 3 the intent's product is shown at once with only its main image in the
        // banner, and loadGoodsImages fetches pictures and description. Any other platform waits
        // for the full detail reply, request type 1.
        if (platform == 3) {
            // The images request is sent before `goods` is assigned. The REQUEST_IMAGES branch
            // ignores a reply while `goods` is still null.
            loadGoodsImages();
            if (intentGoods == null) {
                showShort(getString(R.string.good_info_error));
            } else {
                goods = intentGoods;
                bannerImages.clear();
                if (!TextUtils.isEmpty(goods.getMasterGraph())) {
                    bannerImages.add(goods.getMasterGraph());
                }
                // 0 means share, so a share-info reply that arrives before any button is pressed
                // builds a poster.
                actionType = 0;
            }
        } else {
            loadGoodsDetail();
        }
        // Asks for the collection state. It sends nothing when no user id is stored.
        loadGoodsWithUser(goodsId, platform);
        // The status-bar spacer is sized to the real status bar height so the title bar sits below
        // it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleStatusBar.getLayoutParams();
        params.height = BarUtils.getStatusBarHeight();
        mTitleStatusBar.setLayoutParams(params);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerViewGoodsDetail.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // View type 5 is the picture row, which can repeat many times. Its pool keeps up to 5
        // recycled views.
        viewPool.setMaxRecycledViews(5, 5);
        recyclerViewGoodsDetail.setRecycledViewPool(viewPool);
        // With true, vlayout uses each sub-adapter's own view type across adapters. That is why
        // every row returns a distinct number, 2 to 6.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerViewGoodsDetail.setAdapter(delegateAdapter);
        bannerAdapter = new BaseDelegateAdapter(this, new SingleLayoutHelper(), R.layout.layout_goods_detail_banner, 1, 2) {

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                // The Banner is configured again on every bind, with start() called last after all
                // settings, and reads the current `bannerImages`.
                Banner goodsDetailBanner = holder.getView(R.id.goods_detail_banner);
                goodsDetailBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                //设置图片加载器
                goodsDetailBanner.setImageLoader(new BannerImageLoader());
                //设置图片集合
                goodsDetailBanner.setImages(bannerImages);
                //设置banner动画效果
                goodsDetailBanner.setBannerAnimation(Transformer.DepthPage);
                //设置自动轮播
                goodsDetailBanner.isAutoPlay(true);
                //设置轮播时间
                goodsDetailBanner.setDelayTime(5000);
                //设置指示器位置（当banner模式中有指示器时）
                goodsDetailBanner.setIndicatorGravity(BannerConfig.CENTER);
                //banner设置方法全部调用完毕时最后调用
                goodsDetailBanner.start();
            }

            @Override
            public int getItemViewType(int position) {
                // Must match the view type given to the constructor and stay unique among the
                // rows.
                return 2;
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        };
        adapters.add(bannerAdapter);
        infoAdapter = new BaseDelegateAdapter(this, new SingleLayoutHelper(), R.layout.layout_goods_detail_info, 1, 3) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                if (goods != null) {
                    // Two leading spaces are added, and the span on index 0 to 1 draws the
                    // platform icon over the first space. The second space separates the icon from
                    // the text: "Cup" becomes "  Cup" with the icon in front. Son platform 1 and 2
                    // get their own icons; any other value gets the third icon.
                    SpannableString title = new SpannableString("  " + goods.getCommodityTitle());
                    if (goods.getSonPlatform() == 1) {
                        title.setSpan(new IconSpan(GoodsDetailActivityold.this, R.mipmap.pdd_icon), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    } else if (goods.getSonPlatform() == 2) {
                        title.setSpan(new IconSpan(GoodsDetailActivityold.this, R.mipmap.tb_icon), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    } else {
                        title.setSpan(new IconSpan(GoodsDetailActivityold.this, R.mipmap.tm_icon), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    if (TextUtils.isEmpty(goods.getMallName())) {
                        holder.getView(R.id.ll_mall).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.ll_mall).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_mall_name, goods.getMallName());
                    }
                    holder.setText(R.id.tv_good_title, title);
                    TextView originPrice = holder.getView(R.id.tv_tao_bao_price);
                    originPrice.setText("¥" + MoneyUtils.formatPrice(goods.getOriginalPrice()));
                    // setFlags replaces all paint flags, which turns anti-aliasing off, so it is
                    // set again on the next line.
                    originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    originPrice.getPaint().setAntiAlias(true);//抗锯齿
                    holder.setText(R.id.tv_seal_num, "销量" + goods.getSalesVolume() + "件");
                    holder.setText(R.id.tv_quanhoujia, "¥" + MoneyUtils.formatPrice(goods.getDiscountPrice()));
                    // Grade 1 with no stored user id, and grade 2, append the reward part, the
                    // commission times vipRate (e.g. 10 × 0.5 = 5 before MoneyUtils.format).
                    // Grades 3 to 7 show earnings only. Any other grade leaves the text view
                    // unchanged.
                    int userGrade = SPUtils.getInstance("sp_user_info").getInt("user_grade");
                    String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
                    switch (userGrade) {
                        case 1:
                            if (TextUtils.isEmpty(userId)) {
                                holder.setText(R.id.tv_earn_money, "赚¥" + MoneyUtils.calculateEarnings(goods.getCommission(), normalRate, vipRate) + "(含奖励¥" + MoneyUtils.format(goods.getCommission() * vipRate) + ")");
                            } else {
                                holder.setText(R.id.tv_earn_money, "赚¥" + MoneyUtils.calculateEarnings(goods.getCommission(), normalRate, vipRate));
                            }
                            break;
                        case 2:
                            holder.setText(R.id.tv_earn_money, "赚¥" + MoneyUtils.calculateEarnings(goods.getCommission(), normalRate, vipRate) + "(含奖励¥" + MoneyUtils.format(goods.getCommission() * vipRate) + ")");
                            break;
                        case 3:
                            holder.setText(R.id.tv_earn_money, "赚¥" + MoneyUtils.calculateEarnings(goods.getCommission(), normalRate, vipRate));
                            break;
                        case 4:
                            holder.setText(R.id.tv_earn_money, "赚¥" + MoneyUtils.calculateEarnings(goods.getCommission(), normalRate, vipRate));
                            break;
                        case 5:
                            holder.setText(R.id.tv_earn_money, "赚¥" + MoneyUtils.calculateEarnings(goods.getCommission(), normalRate, vipRate));
                            break;
                        case 6:
                            holder.setText(R.id.tv_earn_money, "赚¥" + MoneyUtils.calculateEarnings(goods.getCommission(), normalRate, vipRate));
                            break;
                        case 7:
                            holder.setText(R.id.tv_earn_money, "赚¥" + MoneyUtils.calculateEarnings(goods.getCommission(), normalRate, vipRate));
                            break;

                    }
                    // A zero coupon shows the used-up text and hides the validity line. Otherwise
                    // the dates are written only when both start and end are present.
                    if (goods.getCouponAmount() == 0) {
                        holder.setText(R.id.tv_coupons, "券已领完");
                        holder.setGone(R.id.tv_quan_time, false);
                    } else {
                        holder.setText(R.id.tv_coupons, MoneyUtils.formatCoupon(goods.getCouponAmount()) + "元优惠券");
                        if (!TextUtils.isEmpty(goods.getStartTime()) && !TextUtils.isEmpty(goods.getEndTime())) {
                            holder.setText(R.id.tv_quan_time, goods.getStartTime() + "-" + goods.getEndTime());
                        }
                    }
                    // A long press copies the title to the clipboard and also keeps it under
                    // "copy_content" in the default prefs. Returning false leaves the event
                    // unconsumed.
                    holder.getView(R.id.tv_good_title).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            SPUtils.getInstance().put("copy_content", goods.getCommodityTitle());
                            ClipboardUtils.copyText(goods.getCommodityTitle());
                            showShort(getString(R.string.copy_success));
                            return false;
                        }
                    });
                    // The coupon button is a buy action: it sets actionType to 1, so the
                    // share-info reply opens the purchase link. Without a stored user id it opens
                    // login instead.
                    holder.getView(R.id.iv_get_coupons).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionType = 1;
                            String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
                            if (TextUtils.isEmpty(userId)) {
                                startActivity(new Intent(GoodsDetailActivityold.this, LoginActivity.class));
                            } else {
                                MobclickAgent.onEvent(GoodsDetailActivityold.this, "goodsDetailBuy");
                                requestShareLink();
                            }


                        }
                    });
                }
            }

            @Override
            public int getItemViewType(int position) {
                return 3;
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        };
        adapters.add(infoAdapter);
        descAdapter = new BaseDelegateAdapter(this, new SingleLayoutHelper(), R.layout.layout_goods_detail_des, 1, 4) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                if (goods != null) {
                    // Shows the recommended text, which the REQUEST_IMAGES reply may have replaced
                    // before the rebind.
                    holder.setText(R.id.tv_goods_des, goods.getRecommendedContent());
                }

            }

            @Override
            public int getItemViewType(int position) {
                return 4;
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        };
        adapters.add(descAdapter);
        LinearLayoutHelper helper = new LinearLayoutHelper();
        // The 50dp bottom margin leaves room under the last picture for the bar pinned at the
        // bottom.
        helper.setMargin(0, 0, 0, SizeUtils.dp2px(50));
        // The constructor gets the list size at this point, but getItemCount below reads the live
        // list. Pictures added later appear after notifyDataSetChanged.
        picAdapter = new BaseDelegateAdapter(this, helper, R.layout.layout_goods_detail_pic, detailImages.size(), 5) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                // Each row loads the URL at its position as a bitmap into the row's image. The
                // default icon is shown while loading and on failure.
                Glide.with(GoodsDetailActivityold.this)
                        .asBitmap()
                        .apply(new RequestOptions()
                                .encodeQuality(100).placeholder(R.mipmap.goods_def_big_icon)
                                .error(R.mipmap.goods_def_big_icon))
                        .load(detailImages.get(position))
                        .into(((ImageView) holder.getView(R.id.goods_detail_pic)));
            }

            @Override
            public int getItemViewType(int position) {
                return 5;
            }

            @Override
            public int getItemCount() {
                return detailImages.size();
            }
        };
        adapters.add(picAdapter);
        // FixLayoutHelper keeps this row at the bottom-left of the screen, so it stays put while
        // the list scrolls.
        FixLayoutHelper fixLayoutHelper = new FixLayoutHelper(FixLayoutHelper.BOTTOM_LEFT, 0, 0);
        bottomAdapter = new BaseDelegateAdapter(this, fixLayoutHelper, R.layout.layout_goods_detail_bottom, 1, 6) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                // Collecting is not offered for platform 3 products.
                if (platform == 3) {
                    holder.getView(R.id.ll_add_collect).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ll_add_collect).setVisibility(View.VISIBLE);
                }
                if (collected) {
                    holder.setImageResource(R.id.iv_collect_icon, R.mipmap.good_like_icon);
                } else {
                    holder.setImageResource(R.id.iv_collect_icon, R.mipmap.goods_dislike_icon);
                }
                // The toggle is optimistic. Icon, flag and the "Favorite" result change before the
                // server call, and onDataResult only shows a tip for the reply. With `goods` still
                // null the click shows an error instead.
                holder.getView(R.id.ll_add_collect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (goods != null) {
                            String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
                            if (TextUtils.isEmpty(userId)) {
                                startActivity(new Intent(GoodsDetailActivityold.this, LoginActivity.class));
                            } else {
                                if (collected) {
                                    holder.setImageResource(R.id.iv_collect_icon, R.mipmap.goods_dislike_icon);
                                    collected = false;
                                    Intent intent = new Intent();
                                    intent.putExtra("Favorite", collected);
                                    setResult(RESULT_OK, intent);
                                    cancelCollectGoods(goods.getCommodityId(), goods.getPlatform());
                                } else {
                                    holder.setImageResource(R.id.iv_collect_icon, R.mipmap.good_like_icon);
                                    collected = true;
                                    Intent intent = new Intent();
                                    intent.putExtra("Favorite", collected);
                                    setResult(RESULT_OK, intent);
                                    collectGoods(goods.getCommodityId(), goods.getPlatform(), goods.getIsMerchants());
                                }
                            }
                        } else {
                            showShort(getString(R.string.good_info_error));
                        }

                    }
                });
                // Buying needs a stored user id. A grade-2 user who hasn't seen the invite tip
                // gets it once; the flag is saved, so the next click goes on to request the
                // purchase link.
                holder.getView(R.id.ll_goods_buy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
                        if (TextUtils.isEmpty(userId)) {
                            startActivity(new Intent(GoodsDetailActivityold.this, LoginActivity.class));
                            return;
                        }
                        int userGrade = SPUtils.getInstance("sp_user_info").getInt("user_grade");
                        boolean firstTipInvite = SPUtils.getInstance("sp_user_info").getBoolean("first_tip_invite");
                        if (!firstTipInvite && userGrade == 2) {
                            NewManTipDialog.newInstance(1).show(getSupportFragmentManager(), "NewManTipDialog");
                            SPUtils.getInstance("sp_user_info").put("first_tip_invite", true);
                            return;
                        }
                        actionType = 1;
                        requestShareLink();
                    }
                });
                // Sharing needs login, the same one-time invite tip, and write-storage permission,
                // since the poster and images are written to files. A false checkPermission result
                // stops here.
                holder.getView(R.id.ll_goods_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(GoodsDetailActivityold.this, "goodsDetailShare");
                        int userGrade = SPUtils.getInstance("sp_user_info").getInt("user_grade");
                        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
                        if (TextUtils.isEmpty(userId)) {
                            startActivity(new Intent(GoodsDetailActivityold.this, LoginActivity.class));
                            return;
                        }
                        boolean firstTipInvite = SPUtils.getInstance().getBoolean("first_tip_invite");
                        if (!firstTipInvite && userGrade == 2) {
                            NewManTipDialog.newInstance(1).show(getSupportFragmentManager(), "NewManTipDialog");
                            SPUtils.getInstance().put("first_tip_invite", true);
                            return;
                        }
                        if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getResources().getString(R.string.permission_tip_storage))) {
                            return;
                        }
                        actionType = 0;
                        requestShareLink();
                    }
                });
            }
        };
        adapters.add(bottomAdapter);
        // Rows appear in list order: banner, info, description, pictures, bottom bar.
        delegateAdapter.addAdapters(adapters);
    }

    /**
     * 倍率刷新成功事件
     */
    @Subscribe
    public void onRateRefreshSuccess(RateRefreshEvent event) {
        // New rates change the earnings shown in the info row. The share flow then starts again
        // with the refreshed data. A screen opened without extras has no rows and ignores it.
        if (infoAdapter == null) return;
        loadUserRates();
        infoAdapter.notifyDataSetChanged();
        actionType = 0;
        requestShareLink();
    }

    /**
     * The branch uses the product's own platform from `goods`, not the intent's `platform` field.
     * Platform 1 opens the long URL through the app link below; every other value goes through the
     * Alibc trade SDK.
     */
    private void openShareLink(GoodsShareInfoModel model) {
        if (goods == null) {
            showShort(getString(R.string.good_info_error));
            return;
        }
        if (goods.getPlatform() == 1) {
            openPinduoduoLink(model.getLongUrl());
        } else {
            openTaobaoPage(model.getLongUrl());
        }
    }

    /**
     * Opens the URL with the Alibc trade SDK. Auto open type lets the SDK choose between the
     * client app and a web page. The back URL is the scheme used to return here. A failure code of
     * -1 shows a toast; other failures are only logged.
     */
    private void openTaobaoPage(String url) {
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(OpenType.Auto);
        alibcShowParams.setClientType("taobao");
        alibcShowParams.setBackUrl("alisdk://");
        AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");
        taokeParams.setPid("YOUR_TAOKE_PID");
        Map<String, String> trackParams = new HashMap<>();
        AlibcTrade.openByUrl(this, "", url, null, new WebViewClient(), new WebChromeClient(), alibcShowParams, taokeParams, trackParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
                AlibcLogger.i("MainActivity", "open detail page success");
            }

            @Override
            public void onFailure(int code, String msg) {
                AlibcLogger.e("MainActivity", "code=" + code + ", msg=" + msg);
                if (code == -1) {
                    Toast.makeText(GoodsDetailActivityold.this, "唤端失败，失败模式为none", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * An empty URL shows an error. When the app with the checked package is installed, the https
     * or http host prefix named below is removed and the remaining path and query are appended to
     * the app's custom scheme. Otherwise the long URL opens in the in-app web view.
     */
    private void openPinduoduoLink(String longUrl) {
        if (TextUtils.isEmpty(longUrl)) {
            showShort(getString(R.string.good_info_error));
            return;
        }
        LogUtils.e("devlog", "longUrl = " + longUrl);
        if (AppUtils.isAppInstalled("com.xunmeng.pinduoduo")) {
            String url = "pinduoduo://com.xunmeng.pinduoduo" + longUrl.replace("https://mobile.yangkeduo.com", "").replace("http://mobile.yangkeduo.com", "");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LocalWebViewActivity.class);
            intent.putExtra("url", longUrl);
            startActivity(intent);
        }

    }

    /**
     * Back closes the screen. The collection button needs a stored user id, and opens login
     * without one.
     */
    @OnClick({R.id.iv_back, R.id.iv_my_collect})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_my_collect:
                String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
                if (TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(this, MyCollectionActivity.class));
                break;
        }
    }

    /**
     * Message-only replies end any loading state and show the server text as a toast.
     */
    @Override
    public void onMessageResult(int requestType, String response) {
        hideLoading();
        showShort(response);
    }

    @Override
    public void onCodeMessageResult(int requestType, int code, String response) {
        // Code 99 on a share-info request opens the authorization web page. Other codes are
        // ignored here.
        if (requestType == REQUEST_SHARE_INFO && code == 99) {
            hideLoading();
            Intent intent = new Intent(this, LocalWebViewActivity.class);
            intent.putExtra("url", "https://webapi.example/tbauthreq");
            intent.putExtra("title", "淘宝授权");
            startActivity(intent);
        }
    }

    @Override
    public void onDataResult(int requestType, Object response) {
        switch (requestType) {
            case 1:
                // The banner list is cleared before the null check, so a null reply leaves the
                // banner empty.
                goods = (GoodsModel) response;
                bannerImages.clear();
                if (goods == null) {
                    showShort(getString(R.string.good_info_error));
                    return;
                }
                // The mall name always comes from the intent copy, overriding whatever the reply
                // holds.
                if (intentGoods != null) {
                    goods.setMallName(intentGoods.getMallName());
                }
                // With a main image the banner shows that one image. With no main image but a
                // detail list, the banner shows all the detail pictures.
                if (TextUtils.isEmpty(goods.getMasterGraph()) && goods.getDetailsImage() != null) {
                    bannerImages.addAll(goods.getDetailsImage());
                } else {
                    bannerImages.add(goods.getMasterGraph());
                }
                if (goods.getDetailsImage() != null) {
                    detailImages.addAll(goods.getDetailsImage());
                }
                // All rows that read `goods` or the image lists are rebound. The bottom bar is
                // refreshed only by the collection-status reply.
                bannerAdapter.notifyDataSetChanged();
                descAdapter.notifyDataSetChanged();
                infoAdapter.notifyDataSetChanged();
                picAdapter.notifyDataSetChanged();
                String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
                if (TextUtils.isEmpty(userId)) {
                    //未登录
                } else {
                    //已登录
                }
                break;
            case REQUEST_COLLECT:
                if (!destroyed) {
                    NormalTipDialog.newInstance("收藏成功", R.mipmap.dialog_success_tip_icon).show(getSupportFragmentManager(), "NormalTipDialog");
                }
                break;
            case REQUEST_CANCEL_COLLECT:
                if (!destroyed) {
                    NormalTipDialog.newInstance("取消收藏", R.mipmap.dialog_success_green).show(getSupportFragmentManager(), "NormalTipDialog");
                }
                break;
            case REQUEST_COLLECTION_STATUS:
                // The server state replaces the local flag and is returned to the caller. The
                // bottom row is rebound so its icon matches.
                GoodsCollectionModel model = (GoodsCollectionModel) response;
                collected = model.isIsCollection();
                Intent intent = new Intent();
                intent.putExtra("Favorite", collected);
                setResult(RESULT_OK, intent);
                bottomAdapter.notifyDataSetChanged();
                break;
            case REQUEST_SHARE_INFO:
                // Only the first entry is used. A null or empty list is ignored.
                List<GoodsShareInfoModel> shareInfoModels = (List<GoodsShareInfoModel>) response;
                if (shareInfoModels != null && shareInfoModels.size() > 0) {
                    shareInfo = shareInfoModels.get(0);
                    if (shareInfo != null) {
                        // `actionType` was set by the button that sent the request: 0 builds the
                        // poster and share dialog, 1 opens the purchase link.
                        if (actionType == 0) {
                            prepareSharePoster(shareInfo);
                        } else {
                            openShareLink(shareInfo);
                        }
                    } else {
                        showShort(getString(R.string.share_info_error));
                        hideLoading();
                    }
                }
                break;
            case REQUEST_IMAGES:
                // A reply that arrives while `goods` is still null is dropped.
                if (goods == null) {
                    return;
                }
                // A non-empty picture list and non-empty text from the reply overwrite the
                // product's own values; anything else keeps them.
                GoodsImagesModel imagesModel = (GoodsImagesModel) response;
                if (imagesModel != null) {
                    if (imagesModel.getDetailsImage() != null && imagesModel.getDetailsImage().size() > 0) {
                        goods.setDetailsImage(imagesModel.getDetailsImage());
                    }
                    if (!TextUtils.isEmpty(imagesModel.getRecommendedContent())) {
                        goods.setRecommendedContent(imagesModel.getRecommendedContent());
                    }
                    // The goods' list is replaced only by a non-empty response list, so what gets
                    // appended may be the earlier list, if there is one.
                    if (imagesModel.getDetailsImage() != null && goods.getDetailsImage() != null) {
                        detailImages.addAll(goods.getDetailsImage());
                    }
                    descAdapter.notifyDataSetChanged();
                    picAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    private void prepareSharePoster(GoodsShareInfoModel shareInfo) {
        // Needs `goods` for the image name and poster texts.
        if (goods == null) {
            showShort(getString(R.string.good_info_error));
            return;
        }
        showLoading();
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        String folder = StorageUtils.getPosterDir(this, userId);
        // Posters are cached per user under the image's last path segment: a main image URL ending
        // in "/x/123.jpg" gives "123.jpg". An existing file is reused without rendering again.
        String fileName = new File(goods.getMasterGraph()).getName();
        if (FileUtils.isFileExists(folder + fileName)) {
            hideLoading();
            posterPath = folder + fileName;
            hideLoading();
            if (!TextUtils.isEmpty(posterPath)) {
                showShareDialog();
            }
        } else {
            generateSharePoster(goods.getMasterGraph(), shareInfo.getShortUrl(), fileName, folder);
        }

    }

    /**
     * Loads the main image at 690×690, fills the share layout, then sets the code image. Each
     * branch ends in exactly one shareViewAsImage call. Inside the callbacks, `shareInfo` is the
     * field set by the share-info reply.
     */
    private void generateSharePoster(String imageUrl, String shortUrl, String saveFileName, String folder) {
        Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .apply(new RequestOptions())
                .into(new SimpleTarget<Bitmap>(690, 690) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        LogUtils.e(resource);
                        View shareView = LayoutInflater.from(GoodsDetailActivityold.this).inflate(R.layout.layout_goods_share_pic, null, false);
                        ImageView ivGoodsImg = shareView.findViewById(R.id.iv_goods_img);
                        TextView tvTitle = shareView.findViewById(R.id.tv_title);
                        TextView tvQuanPrice = shareView.findViewById(R.id.tv_quan_price);
                        TextView tvTaobaoPrice = shareView.findViewById(R.id.tv_taobao_price);
                        TextView tvJuanhouPrice = shareView.findViewById(R.id.tv_juanhou_price);
                        ImageView ivGoodsCode = shareView.findViewById(R.id.iv_goods_code);
                        // The title, coupon and prices are read from `goods` when the image
                        // arrives, not when the request was sent.
                        tvTitle.setText(MoneyUtils.buildPlatformTitle(GoodsDetailActivityold.this, goods.getSonPlatform(), goods.getCommodityTitle()));
                        if (goods.getCouponAmount() == 0) {
                            tvQuanPrice.setText("特价");
                        } else {
                            tvQuanPrice.setText(MoneyUtils.formatCoupon(goods.getCouponAmount()) + "元券");
                        }
                        tvTaobaoPrice.setText("原价：" + MoneyUtils.formatPrice(goods.getOriginalPrice()) + "元");
                        // Strike-through and anti-aliasing are set together, because setFlags
                        // replaces the whole flag set.
                        tvTaobaoPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        tvJuanhouPrice.setText(MoneyUtils.formatPrice(goods.getDiscountPrice()));
                        ivGoodsImg.setImageBitmap(resource);
                        // Platform 1 with a mini-program code URL loads that code image. Without
                        // that URL, or on a failed load, and for every other platform, a 210×210
                        // QR code is generated from the short URL.
                        if (goods.getPlatform() == 1) {
                            if (TextUtils.isEmpty(shareInfo.getWeappQrcodeUrl())) {
                                ivGoodsCode.setImageBitmap(QrCodeUtils.createQrCode(shortUrl, 210, 210));
                                shareViewAsImage(shareView, saveFileName, folder);
                            } else {
                                Glide.with(GoodsDetailActivityold.this)
                                        .asBitmap()
                                        .load(shareInfo.getWeappQrcodeUrl())
                                        .into(new SimpleTarget<Bitmap>(210, 210) {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                ivGoodsCode.setImageBitmap(resource);
                                                shareViewAsImage(shareView, saveFileName, folder);
                                            }

                                            // If the remote code fails, a generated QR code is
                                            // used instead, so the poster is still produced.
                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                Bitmap bitmap = QrCodeUtils.createQrCode(shortUrl, 210, 210);
                                                ivGoodsCode.setImageBitmap(bitmap);
                                                shareViewAsImage(shareView, saveFileName, folder);
                                            }
                                        });
                            }
                        } else {
                            ivGoodsCode.setImageBitmap(QrCodeUtils.createQrCode(shortUrl, 210, 210));
                            shareViewAsImage(shareView, saveFileName, folder);
                        }
                    }

                    // Without the main image no poster is made: loading ends and an error toast is
                    // shown.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        hideLoading();
                        showShort(getString(R.string.my_collection_make_pic_error));
                    }
                });
    }

    /**
     * Renders the view off-screen at 750×1200 into folder/fileName. Success stores the saved path
     * and opens the share dialog; an error only ends loading.
     */
    public void shareViewAsImage(View target, String fileName, String folder) {
        new ShareImageHelper.ShareImageBuilder(target, fileName)
                .setSavePath(folder)
                .setWidth(750)
                .setHeight(1200)
                .setCallback(new ShareImageCallback() {
                    @Override
                    public void onStart(String file) {
                    }

                    @Override
                    public void onSuccess(String file, String saveFile) {
                        hideLoading();
                        posterPath = saveFile;
                        if (!TextUtils.isEmpty(posterPath)) {
                            showShareDialog();
                        }
                    }

                    @Override
                    public void onError(ShareError error) {
                        hideLoading();

                    }

                    @Override
                    public void onComplete(String file) {
                    }
                })
                .build().save();
    }

    private void showShareDialog() {
        // The dialog gets the poster, the detail pictures and the share info. Each callback below
        // names what the user picked, and the poster is optional.
        GoodShareDialog dialog = GoodShareDialog.newInstance(posterPath, detailImages, shareInfo);
        dialog.setCallback(new SaveCallback() {
            @Override
            public void onShareImagesFriend(boolean hasPoster, ArrayList<String> images) {
                // Each share choice resets both path lists, then either waits for downloads or,
                // with no images chosen, sends its message at once. The numbers sent are friend 1,
                // chat 2, circle 4, timeline 3; the handler maps them to ShareUtils and
                // WeChatShareUtils calls.
                sharePaths.clear();
                if (hasPoster) {
                    sharePaths.add(posterPath);
                }
                downloadedPaths.clear();
                if (images.size() != 0) {
                    downloadShareImages(images, 1);
                } else {
                    shareHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onShareWeChat(boolean hasPoster, ArrayList<String> images) {
                sharePaths.clear();
                if (hasPoster) {
                    sharePaths.add(posterPath);
                }
                downloadedPaths.clear();
                if (images.size() != 0) {
                    downloadShareImages(images, 2);
                } else {
                    shareHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onShareCircle(boolean hasPoster, ArrayList<String> images) {
                sharePaths.clear();
                if (hasPoster) {
                    sharePaths.add(posterPath);
                }
                downloadedPaths.clear();
                if (images.size() != 0) {
                    downloadShareImages(images, 4);
                } else {
                    shareHandler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onShareTimeline(boolean hasPoster, ArrayList<String> images) {
                sharePaths.clear();
                if (hasPoster) {
                    sharePaths.add(posterPath);
                }
                downloadedPaths.clear();
                if (images.size() != 0) {
                    downloadShareImages(images, 3);
                } else {
                    shareHandler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onSave(boolean hasPoster, ArrayList<String> images) {
                // The poster is copied into the picture folder with the user id in front of its
                // name: user "42" and "123.jpg" give "42123.jpg". A media-scan broadcast then
                // makes the gallery pick it up.
                if (hasPoster) {
                    String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
                    String albumFolder = StorageUtils.getPictureDirectory(GoodsDetailActivityold.this) + File.separator;
                    copyFile(posterPath, albumFolder + userId + new File(posterPath).getName());
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.parse("file://" + albumFolder + userId + new File(posterPath).getName());
                    intent.setData(uri);
                    sendBroadcast(intent);
                }
                // Each image is saved through an asynchronous download, so the success toast below
                // shows before those copies finish.
                if (images.size() != 0) {
                    for (String path : images) {
                        saveImageToAlbum(path);
                    }
                }
                showShort(getString(R.string.pic_save_success));
            }
        });
        // Replies can arrive after the screen is gone, so the dialog is only shown while
        // `destroyed` is false.
        if (!destroyed) {
            dialog.show(getSupportFragmentManager(), "GoodShareDialog");
        }
    }

    private void saveImageToAlbum(String image) {
        // Album files are named after the URL's last segment. An image whose name already exists
        // in the folder is skipped.
        String name = new File(image).getName();
        String albumFolder = StorageUtils.getPictureDirectory(this) + File.separator;
        if (!FileUtils.isFileExists(albumFolder + name)) {
            Glide.with(this)
                    .asFile()
                    .load(image)
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                            // The album folder is created on demand before the copy from Glide's
                            // downloaded file. A scan broadcast then follows.
                            File file = new File(albumFolder);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            copyFile(resource.getAbsolutePath(), albumFolder + name);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.parse("file://" + albumFolder + name);
                            intent.setData(uri);
                            sendBroadcast(intent);
                        }
                    });
        }
    }

    /**
     * Each URL maps to a cache file named after its last segment. Cached files count at once;
     * others are downloaded by Glide and then copied. With images A cached and B not, A makes the
     * count 1 of 2, and B's download makes it 2, which sends `channel`.
     */
    private void downloadShareImages(ArrayList<String> images, int channel) {
        for (String image : images) {
            String name = new File(image).getName();
            String cacheFolder = StorageUtils.getCacheDirectory(this);
            if (FileUtils.isFileExists(cacheFolder + name)) {
                downloadedPaths.add(cacheFolder + name);
                // The check runs after every addition, so the message goes out when the last image
                // is ready, whichever path added it.
                if (downloadedPaths.size() >= images.size()) {
                    shareHandler.sendEmptyMessage(channel);
                }
                continue;
            }
            Glide.with(this)
                    .asFile()
                    .load(image)
                    .into(new SimpleTarget<File>() {
                        // Glide delivers this callback on the main thread, so the list additions
                        // don't race with the cached-file path. A failed download adds nothing, so
                        // the count isn't reached and no message is sent.
                        @Override
                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                            copyFile(resource.getAbsolutePath(), cacheFolder + name);
                            downloadedPaths.add(cacheFolder + name);
                            if (downloadedPaths.size() >= images.size()) {
                                shareHandler.sendEmptyMessage(channel);
                            }
                        }
                    });
        }
    }


    /**
     * Copies the whole file through NIO channels. FileOutputStream creates or truncates the
     * target. Errors are only printed, so callers get no failure signal, and both channels are
     * closed in finally.
     */
    public void copyFile(String inFile, String outFile) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(inFile).getChannel();
            outChannel = new FileOutputStream(outFile).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Does nothing without a stored user id. The signature covers user id, token and the intent's
     * product fields. It is computed before "sign" is added, so the sign entry must be put last.
     */
    private void requestShareLink() {
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("a", userId);
        String userToken = SPUtils.getInstance("sp_user_info").getString("user_token");
        params.put("t", userToken);
        params.put("goodsIds", goodsId);
        params.put("platforms", String.valueOf(platform));
        params.put("isMerchants", String.valueOf(isMerchants));
        String sign = SignUtils.sign(params);
        params.put("sign", sign);
        ((GoodListPresenterImpl) mPresenter).loadShareInfo(params);
    }

    /**
     * Only the three intent ids are kept. The loaded product, images and collection flag are not
     * saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.e("onSaveInstanceState");
        outState.putString(KEY_GOODS_ID, goodsId);
        outState.putInt(KEY_PLATFORM, platform);
        outState.putInt(KEY_IS_MERCHANTS, isMerchants);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.e("onRestoreInstanceState");
        // The saved ids are written back to the fields after a re-creation.
        goodsId = savedInstanceState.getString(KEY_GOODS_ID);
        platform = savedInstanceState.getInt(KEY_PLATFORM);
        isMerchants = savedInstanceState.getInt(KEY_IS_MERCHANTS);
    }

    /**
     * 加载商品详情
     */
    public void loadGoodsDetail() {
        // All three conditions must hold to send the request; otherwise a retry message is shown.
        if (!TextUtils.isEmpty(goodsId)
                && !TextUtils.isEmpty(String.valueOf(platform))
                && !TextUtils.isEmpty(String.valueOf(isMerchants))) {
            Map<String, String> params = new HashMap<>();
            // The detail request is signed over product id, platform and merchant flag. Its reply
            // is request type 1.
            params.put("goodsId", goodsId);
            params.put("platform", String.valueOf(platform));
            params.put("isMerchants", String.valueOf(isMerchants));
            String sign = SignUtils.sign(params);
            params.put("sign", sign);
            ((GoodListPresenterImpl) mPresenter).loadGoodsDetail(params);
        } else {
            showShort("请退出重试");
        }
    }

    /**
     * Signed over the product id alone. The reply is handled as REQUEST_IMAGES.
     */
    public void loadGoodsImages() {
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", goodsId);
        String sign = SignUtils.sign(params);
        params.put("sign", sign);
        ((GoodListPresenterImpl) mPresenter).loadGoodsImages(params);
    }

    /**
     * 收藏商品
     */
    public void collectGoods(String goodsId, int source, int isMerchants) {
        // Sends the product's platform under the "source" key along with the merchant flag. The
        // reply only shows a success tip, since the flag was already flipped on click.
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        Map<String, String> params = new HashMap<>();
        params.put("a", userId);
        String userToken = SPUtils.getInstance("sp_user_info").getString("user_token");
        params.put("t", userToken);
        params.put("goodsId", goodsId);
        params.put("source", String.valueOf(source));
        params.put("isMerchants", String.valueOf(isMerchants));
        ((GoodListPresenterImpl) mPresenter).addCollect(params);
    }

    /**
     * 取消收藏
     */
    private void cancelCollectGoods(String goodsId, int platform) {
        // Uses the plural keys "goodsIds" and "platforms" with a single value each.
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        Map<String, String> params = new HashMap<>();
        params.put("a", userId);
        String userToken = SPUtils.getInstance("sp_user_info").getString("user_token");
        params.put("t", userToken);
        params.put("goodsIds", goodsId);
        params.put("platforms", String.valueOf(platform));
        ((GoodListPresenterImpl) mPresenter).cancelCollect(params);
    }

    /**
     * 用户登录后获取相关优惠券
     */
    private void loadGoodsWithUser(String goodsId, int platform) {
        // Despite its name, this sends a collection-status request, answered as
        // REQUEST_COLLECTION_STATUS. It does nothing without a stored user id.
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("a", userId);
        String userToken = SPUtils.getInstance("sp_user_info").getString("user_token");
        params.put("t", userToken);
        params.put("goodsId", goodsId);
        params.put("platforms", String.valueOf(platform));
        ((GoodListPresenterImpl) mPresenter).loadCollectionStatus(params);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and marks the screen destroyed, so late replies and callbacks
        // skip their dialogs.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        destroyed = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other apps are forwarded to UMShareAPI so its share callbacks can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        // Must contain the status-bar spacer, the RecyclerView and the back and collection buttons
        // bound above.
        return R.layout.activity_goods_detail;
    }

}
