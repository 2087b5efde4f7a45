/*
 * Shows a scrolling goods list in one of two modes, picked by the "pageType" intent extra.
 * pageType 1 loads a single list of time-limited goods with no paging. Any other value loads one
 * activity's details and pages its goods by activityId. Requests go through HomePresenter, which
 * answers in showResult or showError with an action code: 2 for limited goods, 9 for the activity,
 * 17 for the poster URL, and 5 or 6 for favorite toggles. Sharing runs from the right-button click
 * to requestShareFlyer, then result 17, downloadShareImage, handler message 113, the bottom share
 * dialog, and finally message 1 or 2, which shares localImagePath.
 */
package com.alnolin.hqts.ui.limitShopping;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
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
import com.alnolin.hqts.listener.ShareTypeListener;
import com.alnolin.hqts.event.RateRefreshEvent;
import com.alnolin.hqts.model.ActivityModel;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.ui.goodsDetail.GoodsDetailActivity;
import com.alnolin.hqts.ui.home.HomeContract;
import com.alnolin.hqts.ui.home.HomePresenter;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.alnolin.hqts.ui.search.SearchGoodsAdapter;
import com.alnolin.hqts.ui.widget.dialog.BottomShareDialog;
import com.alnolin.hqts.utils.SignUtils;
import com.alnolin.hqts.utils.StorageUtils;
import com.alnolin.hqts.utils.ShareUtils;
import com.alnolin.hqts.utils.QrCodeUtils;
import com.alnolin.hqts.utils.WeChatShareUtils;
import com.alnolin.hqts.utils.image.ShareImageHelper;
import com.alnolin.hqts.utils.image.ShareError;
import com.alnolin.hqts.utils.image.ShareImageCallback;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the adapter's row listener through GoodsActionListener, as the presenter's view through
 * HomeView, and as the adapter's load-more listener, so all three callback streams end up in this
 * one activity.
 */
public class LimitSHoppingActivity extends BaseActivity implements GoodsActionListener, HomeContract.HomeView, BaseQuickAdapter.RequestLoadMoreListener {
    private SearchGoodsAdapter goodsAdapter;
    @BindView(R.id.recycle_goods_more)
    RecyclerView recyclerViewGoodsMore;
    @BindView(R.id.tv_layout_title)
    TextView mTitle;
    @BindView(R.id.tv_layout_right)
    TextView tvRight;
    @BindView(R.id.tv_status_bar)
    TextView mTitleStatusBar;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Cleared and refilled with the single localImagePath each time a share message is handled.
     */
    private ArrayList<String> selectedFilePaths = new ArrayList<String>();
    /**
     * Set by downloadShareImage to the local copy of the poster, and read by handler messages 1
     * and 2.
     */
    private String localImagePath;
    /**
     * Set by prepareShareImage when a cached poster exists, or by generateShareImage after a new
     * one is saved.
     */
    String sharePicPath;
    private ArrayList<GoodsModel> goodsList = new ArrayList<GoodsModel>();
    /**
     * flyerUrl is filled by bindActivityModel; while it is empty the share click is refused. tab
     * is sent only when non-empty.
     */
    private String flyerUrl, activityId, tab = "";
    /**
     * pageNum starts at 1, goes back to 1 on pull-to-refresh, and is advanced by bindActivityModel
     * only when a page returns goods. pageSize 20 is sent with every activity request.
     */
    private int pageNum = 1, pageSize = 20;
    /**
     * Data index of the last opened row, read back in onActivityResult.
     */
    private int clickedPosition = 0;

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        // Delegates to newPresenter, so mPresenter is a HomePresenter; the casts in the request
        // methods depend on this.
        return newPresenter();
    }

    protected HomePresenter newPresenter() {
        return new HomePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping_more;
    }

    @Override
    protected void initView() {
        // The guard prevents a second registration if initView runs again; onDestroy does the
        // matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MobclickAgent.onEvent(this, "LimitSHoppingActivity");
        // The refresh layout's own load-more stays off, because paging is driven by the adapter's
        // load-more listener.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts from page 1 and turns adapter paging back on. In pageType 1 the
                // limited-goods result turns it off again.
                goodsAdapter.setEnableLoadMore(true);
                pageNum = 1;
                // The intent must carry extras, since getExtras() is dereferenced here and again
                // at setup and on load-more.
                if (getIntent().getExtras().getInt("pageType") == 1) {
                    requestLimitGoods();
                } else {
                    // activityId is read again from the intent before each activity request, so it
                    // always matches the launching extra.
                    activityId = getIntent().getExtras().getString("activityId");
                    requestActivityGoods();
                }
            }
        });

        // Sizes the spacer view to the status bar height so the custom title bar sits below it.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mTitleStatusBar.getLayoutParams(); //取控件textView当前的布局参数
        linearParams.height = BarUtils.getStatusBarHeight();// 控件的高设成状态栏高度
        mTitleStatusBar.setLayoutParams(linearParams); //使设置好的布局参数应用到状态栏控件

        goodsAdapter = new SearchGoodsAdapter(goodsList);
        // The adapter asks for the next page when the user scrolls within 3 items of the list end.
        goodsAdapter.setPreLoadNumber(3);
        goodsAdapter.setOnLoadMoreListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.line_space_shape_1));
        recyclerViewGoodsMore.setLayoutManager(mLayoutManager);
        recyclerViewGoodsMore.setAdapter(goodsAdapter);
        View footerView = LayoutInflater.from(this).inflate(R.layout.item_list_bottom_end, null);
        // The footer is 40dp tall and spans the full width.
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(40)));
        // The bottom-end footer is shown until an error arrives, when showError removes it.
        goodsAdapter.setFooterView(footerView);
        goodsAdapter.notifyDataSetChanged();
        goodsAdapter.setListener(this);

        // pageType 1 gets a fixed title, a hidden share button and no paging. Other values show
        // the share button, which bindActivityModel hides again if the activity has no flyer
        // template.
        if (getIntent().getExtras().getInt("pageType") == 1) {
            mTitle.setText(R.string.activity_title_limite_shopping);
            requestLimitGoods();
            tvRight.setVisibility(View.GONE);
            goodsAdapter.setEnableLoadMore(false);
        } else {
            activityId = getIntent().getExtras().getString("activityId");
            requestActivityGoods();
            tvRight.setVisibility(View.VISIBLE);
            goodsAdapter.setEnableLoadMore(true);
        }
    }

    /**
     * The back icon closes the screen. The right text starts sharing only after three checks in
     * order: a flyer URL exists, the storage permission check passes, and a user id is stored. A
     * missing user id opens the login screen instead.
     */
    @OnClick({R.id.iv_layout_left, R.id.tv_layout_right})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_layout_left:
                finish();
                break;
            case R.id.tv_layout_right:
                if (TextUtils.isEmpty(flyerUrl)) {
                    showShort("分享图片有误，请稍后再试");
                    return;
                }
                if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getResources()
                        .getString(R.string.permission_tip_storage))) {
                    return;
                }
                SPUtils sp = SPUtils.getInstance("sp_user_info");
                String userId = sp.getString("user_id");
                if (TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                requestShareFlyer();
                break;
        }
    }


    /**
     * Reuses a poster already saved in the per-user poster directory under the flyer's file name;
     * otherwise it composes a new one. For example, flyerPath ".../abc.png" is looked up as
     * posterDir + "abc.png". The directory and name are joined by plain concatenation, so the
     * directory string must already end with a separator.
     */
    private void prepareShareImage(String flyerPath) {
        showLoading();
        SPUtils sp = SPUtils.getInstance("sp_user_info");
        String userId = sp.getString("user_id");
        String bigHeaderPath = StorageUtils.getPosterDir(this, userId);
        String bigHeaderName = new File(flyerPath).getName();
        LogUtils.e("bigImgPath + bigImgName==>" + bigHeaderPath + bigHeaderName);
        if (FileUtils.isFileExists(bigHeaderPath + bigHeaderName)) {
            hideLoading();
            sharePicPath = bigHeaderPath + bigHeaderName;
            showShareDialog();
            return;
        }
        // The QR payload carries the user id and activityId, so the poster's code is tied to both.
        String content = "http://web.example/goods/lists?a=" + userId + "&actId=" + activityId;
        loadQrShareImage(flyerPath, content, bigHeaderName, bigHeaderPath);
    }


    /**
     * Glide decodes the image into a 250x250 target. The share layout is then inflated, given that
     * bitmap as background and a 280x280 QR code, and handed to generateShareImage.
     */
    private void loadQrShareImage(String url, String qrContent, String bigHeaderName, String bigHeaderPath) {
        Glide.with(this).asBitmap().load(url).apply(new RequestOptions()).
                into(new SimpleTarget<Bitmap>(250, 250) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        onBitmapReady(resource, transition);
                    }

                    public void onBitmapReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // The layout is inflated with no parent, so it is only drawn into the
                        // saved image, never shown on screen.
                        View view = LayoutInflater.from(LimitSHoppingActivity.this).inflate(R.layout.layout_activity_share, null, false);
                        ImageView flyerBg = (ImageView) view.findViewById(R.id.iv_bg);
                        ImageView qrCode = (ImageView) view.findViewById(R.id.iv_code);
                        flyerBg.setImageBitmap(bitmap);
                        Bitmap qrBitmap = QrCodeUtils.createQrCode(qrContent, 280, 280);
                        qrCode.setImageBitmap(qrBitmap);

                        generateShareImage(view, bigHeaderName, bigHeaderPath);
                    }
                });

    }


    /**
     * 生成分享图片
     */
    public void generateShareImage(View view, String bigHeaderName, String bigHeaderPath) {
        // Renders the view into a 750x1200 image saved under bigHeaderPath with bigHeaderName. On
        // success it stores the path and posts message 113 so the dialog opens through the
        // handler. On error it only hides the loading indicator, so no dialog appears.
        ShareImageHelper.ShareImageBuilder imgBuilder = new ShareImageHelper.ShareImageBuilder(view, bigHeaderName);
        ShareImageHelper helper = imgBuilder.setSavePath(bigHeaderPath).setWidth(750).setHeight(1200).setCallback(new ShareImageCallback() {
            @Override
            public void onSuccess(String fileName, String path) {
                hideLoading();
                sharePicPath = path;
                handler.sendEmptyMessage(113);
            }

            @Override
            public void onError(ShareError error) {
                hideLoading();
            }

            @Override
            public void onStart(String fileName) {

            }

            @Override
            public void onComplete(String fileName) {

            }
        }).build();
        helper.save();
    }


    /**
     * Message 1 shares localImagePath through ShareUtils as a file list. Message 2 shares it as
     * one image through WeChatShareUtils. Message 113 opens the share dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // Clearing first keeps repeated shares from piling up old paths; the list
                    // always ends with the one current file.
                    selectedFilePaths.clear();
                    selectedFilePaths.add(localImagePath);

                    ArrayList<File> files = new ArrayList<File>();
                    for (String pic : selectedFilePaths) {
                        files.add(new File(pic));
                        LogUtils.e(pic + "\n");
                    }
                    ShareUtils.shareImages(LimitSHoppingActivity.this, files);
                    break;
                case 2:
                    selectedFilePaths.clear();
                    selectedFilePaths.add(localImagePath);

                    ArrayList<File> pFiles = new ArrayList<File>();
                    for (String pic : selectedFilePaths) {
                        pFiles.add(new File(pic));
                        LogUtils.e(pic + "\n");
                    }

                    // The list built just above holds only localImagePath, so the single-image
                    // branch is the one taken here.
                    if (pFiles.size() > 0 && pFiles.size() <= 1) {
                        // Both share callbacks are empty, so success and failure are not reported
                        // to the user.
                        WeChatShareUtils.shareImage(LimitSHoppingActivity.this, pFiles.get(0), "", new com.alnolin.hqts.utils.ShareCallback() {
                            @Override
                            protected void shareSuccess() {
                            }

                            @Override
                            protected void shareFailed(String e) {
                            }
                        });
                    } else {
                        showShort("朋友圈不能分享多张图片，请先保存后手动发朋友圈");
                    }
                    break;
                case 113:
                    showShareDialog();
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Hides loading itself, which also covers the cached-path routes that skip generateShareImage.
     * Dialog types 1 and 2 map to handler messages 1 and 2; any other type does nothing.
     */
    private void showShareDialog() {
        hideLoading();
        BottomShareDialog bottomShareDialog = new BottomShareDialog();
        bottomShareDialog.setOnShareTypeListener(new ShareTypeListener() {
            @Override
            public void onShareType(int type) {
                switch (type) {
                    case 1:
                        handler.sendEmptyMessage(1);
                        break;
                    case 2:
                        handler.sendEmptyMessage(2);
                        break;
                }
            }
        });
        bottomShareDialog.show(getSupportFragmentManager(), "BottomShareDialog");
    }


    /**
     * "a" is the stored user id, or "0" when none is stored. The signature is computed before
     * "sign" is put, so it covers only the entries already in the map; a new field must go in
     * before this line to be signed.
     */
    private void requestLimitGoods() {
        showLoading();
        SPUtils sp = SPUtils.getInstance("sp_user_info");
        String userId = sp.getString("user_id");
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            map.put("a", userId);
        } else {
            map.put("a", "0");
        }
        map.put("sign", SignUtils.sign(map));
        ((HomePresenter) mPresenter).loadLimitGoods(map);
    }

    /**
     * "a" is left out entirely when no user is stored. pageNum and pageSize request the current
     * page, and pageNum is advanced only after a non-empty page is bound.
     */
    private void requestActivityGoods() {
        showLoading();
        SPUtils sp = SPUtils.getInstance("sp_user_info");
        String userId = sp.getString("user_id");
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            map.put("a", userId);
        }
        map.put("actId", activityId);
        if (!TextUtils.isEmpty(tab)) {
            map.put("tab", tab);
        }
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        ((HomePresenter) mPresenter).loadActivityGoods(map);
    }


    /**
     * 请求活动海报图片地址
     */
    private void requestShareFlyer() {
        // Only called after the click handler has confirmed a stored user id. The signature covers
        // "a", "t" and "actId".
        showLoading();
        SPUtils sp = SPUtils.getInstance("sp_user_info");
        String userId = sp.getString("user_id");
        Map<String, String> map = new HashMap<>();
        map.put("a", userId);
        map.put("t", sp.getString("user_token"));
        map.put("actId", activityId);
        map.put("sign", SignUtils.sign(map));
        ((HomePresenter) mPresenter).loadShareFlyer(map);
    }

    /**
     * The same handling applies to every tag: it stops the refresh spinner and drops the
     * bottom-end footer.
     */
    @Override
    public void showError(int tag, String message) {
        hideLoading();
        showShort(message);
        smartRefreshLayout.finishRefresh();
        goodsAdapter.removeAllFooterView();
    }

    /**
     * Loading and the refresh spinner are stopped before dispatch, so every action code, including
     * unknown ones, clears them.
     */
    @Override
    public void showResult(int action, Object result) {
        hideLoading();
        smartRefreshLayout.finishRefresh();
        switch (action) {
            case 2:
                //限时抢购商品列表
                ArrayList<GoodsModel> goodsModels = (ArrayList<GoodsModel>) result;
                // A null list returns early and leaves the current rows untouched.
                if (goodsModels == null) return;
                // The limited list is replaced as a whole and paging is closed, since this mode
                // has no further pages.
                goodsList.clear();
                goodsAdapter.loadMoreEnd();
                goodsAdapter.setEnableLoadMore(false);
                goodsList.addAll(goodsModels);
                goodsAdapter.notifyDataSetChanged();
                break;
            case 9:
                //活动详情及商品
                ActivityModel activityModel = (ActivityModel) result;
                // A null activity closes paging but keeps the rows already shown.
                if (activityModel != null) {
                    bindActivityModel(activityModel);
                } else {
                    goodsAdapter.loadMoreEnd();
                    goodsAdapter.setEnableLoadMore(false);
                }
                break;
            case 17:
                //活动海报图片地址
                String shareFlyerUrl = (String) result;
                // An empty URL is ignored; loading was already hidden above.
                if (!TextUtils.isEmpty(shareFlyerUrl)) {
                    downloadShareImage(shareFlyerUrl);
                }
                break;
        }
    }

    /**
     * Binds one activity page. The header is removed and added again on every page so banners do
     * not stack. Page 1 clears old rows, an empty page ends paging, and a non-empty page advances
     * pageNum. For example, the first load with 20 goods clears the list, adds 20 rows and sets
     * pageNum to 2. A later page with 0 goods calls loadMoreEnd and leaves pageNum at 2.
     */
    private void bindActivityModel(ActivityModel activityModel) {
        goodsAdapter.removeAllHeaderView();
        flyerUrl = activityModel.getFlyerTemplateUrl();
        // With no flyer template the share button is hidden, and the click handler would refuse it
        // anyway.
        if (TextUtils.isEmpty(flyerUrl)) {
            tvRight.setVisibility(View.GONE);
        }
        mTitle.setText(activityModel.getTitle());
        if (!TextUtils.isEmpty(activityModel.getImageUrl())) {
            ImageView imageView = new ImageView(this);
            // The banner is 176dp high and stretched to fill, using FIT_XY.
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(176)));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(this).asBitmap().load(activityModel.getImageUrl()).into(imageView);
            goodsAdapter.addHeaderView(imageView);
        }
        if (activityModel.getSearchGoodsInfo() != null) {
            if (pageNum == 1) {
                goodsList.clear();
            }
            if (activityModel.getSearchGoodsInfo().size() == 0) {
                goodsAdapter.loadMoreEnd();
                goodsAdapter.setEnableLoadMore(false);
            } else {
                pageNum++;
                goodsAdapter.loadMoreComplete();
                goodsAdapter.setEnableLoadMore(true);
            }
            goodsList.addAll(activityModel.getSearchGoodsInfo());
        } else {
            goodsAdapter.loadMoreEnd();
            goodsAdapter.setEnableLoadMore(false);
        }
        goodsAdapter.notifyDataSetChanged();

    }

    /**
     * position here is an adapter position that includes headers, so the header count is
     * subtracted to reach the data item. notifyItemChanged keeps the adapter position. For
     * example, with one header, position 3 updates item 2 and then redraws row 3.
     */
    @Override
    public void showResult(int action, int position, Object result) {
        switch (action) {
            case 5:
                //收藏
                GoodsModel favoriteModels = goodsAdapter.getItem(position - goodsAdapter.getHeaderLayoutCount());
                if (favoriteModels != null) {
                    favoriteModels.setFavorite(true);
                    goodsAdapter.notifyItemChanged(position);
                }
                break;
            case 6:
                //取消收藏
                GoodsModel favoriteModel = goodsAdapter.getItem(position - goodsAdapter.getHeaderLayoutCount());
                if (favoriteModel != null) {
                    favoriteModel.setFavorite(false);
                    goodsAdapter.notifyItemChanged(position);
                }
                break;
        }
    }

    @Override
    public void onAddFavorite(int position, String goodsId, int platform, int isMerchants) {
        // Without a stored user id it opens login and sends nothing. Otherwise the request carries
        // the token, the goods identity and the row position as "clickPosition".
        SPUtils sp = SPUtils.getInstance("sp_user_info");
        String userId = sp.getString("user_id");
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("a", userId);
        map.put("t", sp.getString("user_token"));
        map.put("goodsId", goodsId);
        map.put("source", String.valueOf(platform));
        map.put("isMerchants", String.valueOf(isMerchants));
        map.put("clickPosition", String.valueOf(position));
        ((HomePresenter) mPresenter).addFavorite(map);
    }

    @Override
    public void onRemoveFavorite(int position, String goodsId, int platform) {
        // Uses the same login check as adding a favorite. The plural keys "goodsIds" and
        // "platforms" each carry a single value here.
        SPUtils sp = SPUtils.getInstance("sp_user_info");
        String userId = sp.getString("user_id");
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("a", userId);
        map.put("t", sp.getString("user_token"));
        map.put("goodsIds", goodsId);
        map.put("platforms", String.valueOf(platform));
        map.put("clickPosition", String.valueOf(position));
        ((HomePresenter) mPresenter).removeFavorites(map);
    }

    @Override
    public void onItemClick(int position) {
        // position is used directly as a data index for getItem and kept for onActivityResult.
        // Request code 1212 links the detail screen's result back to this row.
        this.clickedPosition = position;
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        intent.putExtra("goods_id", goodsAdapter.getItem(position).getCommodityId());
        intent.putExtra("goods_platform", goodsAdapter.getItem(position).getPlatform());
        intent.putExtra("goods_ismerchants", goodsAdapter.getItem(position).getIsMerchants());
        intent.putExtra("goods_detail_info", goodsAdapter.getItem(position));
        startActivityForResult(intent, 1212);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK, the "Favorite" extra sets the row's flag, so the result intent must carry
        // extras. The header count is added to turn the stored data index into an adapter
        // position; for example, clickedPosition 2 with one header refreshes row 3.
        if (requestCode == 1212 && resultCode == Activity.RESULT_OK) {
            GoodsModel goodsModel = goodsAdapter.getItem(clickedPosition);
            if (goodsModel != null) {
                if (!data.getExtras().getBoolean("Favorite")) {
                    goodsAdapter.getItem(clickedPosition).setFavorite(false);
                    goodsAdapter.notifyItemChanged(clickedPosition + goodsAdapter.getHeaderLayoutCount());
                } else {
                    goodsAdapter.getItem(clickedPosition).setFavorite(true);
                    goodsAdapter.notifyItemChanged(clickedPosition + goodsAdapter.getHeaderLayoutCount());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView so the bus drops its reference to this activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onRateRefreshSuccess(RateRefreshEvent event) {
        // Reads three rate strings from preferences; an empty string leaves its rate at 0.
        SPUtils sp = SPUtils.getInstance("sp_user_info");
        String normalRate = sp.getString("user_normal_rate");
        String vipRate = sp.getString("user_vip_rate");
        String vipSuperRate = sp.getString("user_vip_super_rate");
        double dNormalRate = 0, dVipRate = 0, dSuperVipRate = 0;
        // A parse failure stops the remaining parses, so later rates stay 0 while earlier ones are
        // kept. For example, "1.5", "x", "2" gives 1.5, 0, 0.
        try {
            if (!TextUtils.isEmpty(normalRate))
                dNormalRate = Double.valueOf(normalRate);

            if (!TextUtils.isEmpty(vipRate))
                dVipRate = Double.valueOf(vipRate);

            if (!TextUtils.isEmpty(vipSuperRate))
                dSuperVipRate = Double.valueOf(vipSuperRate);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("倍率转换出现异常" + e.getMessage());
        }
        // The adapter is given the parsed rates and the whole list is redrawn.
        goodsAdapter.setRates(dNormalRate, dVipRate, dSuperVipRate);
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreRequested() {
        // In pageType 1 the whole limited list is requested again. Otherwise the next activity
        // page is requested with the current pageNum.
        if (getIntent().getExtras().getInt("pageType") == 1) {
            requestLimitGoods();
        } else {
            activityId = getIntent().getExtras().getString("activityId");
            requestActivityGoods();
        }
    }

    /**
     * 图片是否在本地，若不在则先下载到本地再分享
     *
     * @param sharePicPath
     */
    private void downloadShareImage(String sharePicPath) {
        // The poster is cached in the share-image directory under the URL's file name, joined by
        // plain concatenation, so the directory string must end with a separator. A cached copy
        // goes straight to message 113. Otherwise Glide downloads the file, which is copied into
        // the cache before the message is sent.
        String localPicName = new File(sharePicPath).getName();
        String dirPath = StorageUtils.getShareImageDir(this);
        if (FileUtils.isFileExists(dirPath + localPicName)) {
            localImagePath = dirPath + localPicName;
            handler.sendEmptyMessage(113);
        } else {
            Glide.with(this).asFile().load(sharePicPath).into(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    onFileReady(resource, transition);
                }

                public void onFileReady(File file, Transition<? super File> transition) {
                    // The copy runs before the path is set and the message sent, so the dialog
                    // opens with the cached file already written.
                    copyFile(file.getAbsolutePath(), dirPath + localPicName);
                    localImagePath = dirPath + localPicName;
                    handler.sendEmptyMessage(113);
                }
            });
        }
    }


    /**
     * Copies the whole file by moving inputChannel.size() bytes from offset 0. Exceptions are
     * printed and swallowed, so callers carry on even if nothing was written. For example, a
     * missing oldPath fails before newPath is opened, and no file is created there.
     */
    public void copyFile(String oldPath, String newPath) {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(oldPath).getChannel();
            outputChannel = new FileOutputStream(newPath).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each channel is closed only if it was opened, so a failure partway through still
            // releases what was acquired.
            try {
                if (inputChannel != null) inputChannel.close();
                if (outputChannel != null) outputChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
