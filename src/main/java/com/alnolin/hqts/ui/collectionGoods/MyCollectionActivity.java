/*
 * Shows the signed-in user's collected goods as a paged list and lets the user select rows to
 * remove them or turn them into share posters. Pages come from the presenter through
 * loadCollection, and onDataLoaded appends them to goodsList, which the adapter displays; pageNum
 * advances only after a non-empty page. The selection listener keeps selectedList in step with
 * each row's select flag, and updateSelectState redraws the count and button colours from it.
 * Sharing sends the selected ids, pairs each returned share info with a selected row, reuses or
 * renders one poster per row into sharePaths, and shareHandler opens the share dialog once the
 * path count reaches the selection size.
 */
package com.alnolin.hqts.ui.collectionGoods;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.listener.ShareTypeListener;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.model.GoodsShareInfoModel;
import com.alnolin.hqts.utils.MoneyUtils;
import com.alnolin.hqts.utils.QrCodeUtils;
import com.alnolin.hqts.utils.ShareCallback;
import com.alnolin.hqts.utils.ShareUtils;
import com.alnolin.hqts.utils.SignUtils;
import com.alnolin.hqts.utils.StorageUtils;
import com.alnolin.hqts.utils.WeChatShareUtils;
import com.alnolin.hqts.utils.image.ShareImageCallback;
import com.alnolin.hqts.utils.image.ShareError;
import com.alnolin.hqts.utils.image.ShareImageHelper;
import com.alnolin.hqts.ui.widget.dialog.BottomShareDialog;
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
import com.umeng.analytics.MobclickAgent;
import com.weavey.loading.lib.LoadingLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectionActivity extends BaseActivity implements MyCollectionContract.CollectionView, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.recycle_my_collect)
    RecyclerView recyclerViewMyCollect;
    @BindView(R.id.tv_status_bar)
    TextView mTitleStatusBar;
    @BindView(R.id.tv_layout_title)
    TextView mTitle;
    @BindView(R.id.iv_select_icon)
    ImageView ivSelectIcon;
    @BindView(R.id.tv_select_num)
    TextView tvSelectNum;
    @BindView(R.id.tv_collect_delete)
    TextView tvDelete;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.tv_collect_share)
    TextView tvCollectShare;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;


    /**
     * Shows goodsList directly, so rows change only after goodsList is changed and a notify call
     * follows.
     */
    private MyCollectGoodsAdapter goodsAdapter;

    /**
     * Every loaded row in display order; a position from the adapter indexes this list.
     */
    private ArrayList<GoodsModel> goodsList = new ArrayList<>();
    /**
     * Selected rows in the order they were chosen; share info returned by the server is paired
     * with these rows by that order.
     */
    private ArrayList<GoodsModel> selectedList = new ArrayList<>();

    /**
     * Page the next loadCollection asks for; a refresh sets it back to 1, and each non-empty page
     * moves it on by one.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * The "no more" footer, kept so that a later first page can put it back after a short page
     * removed it.
     */
    private View footView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        // The presenter comes from newPresenter, and the casts to CollectionGoodsPresenter further
        // down rely on that return type.
        return newPresenter();
    }

    /**
     * Protected, so a subclass can return a different CollectionGoodsPresenter.
     */
    protected CollectionGoodsPresenter newPresenter() {
        return new CollectionGoodsPresenter();
    }

    @Override
    protected void initView() {
        //友盟统计埋点
        MobclickAgent.onEvent(this, "CollectionActivity");
        // Pull-to-refresh only reloads the first page; the adapter's load-more does the later
        // pages, so the layout's own load-more stays off.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page 1 makes onDataLoaded clear the list and the selection before adding the new
                // rows.
                pageNum = 1;
                loadCollection();
            }
        });
        loadingLayout.setEmptyImage(R.mipmap.no_order_icon);// 页面空的图片
        loadingLayout.setEmptyText("暂无收藏");
        //标题栏高度适配
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) mTitleStatusBar.getLayoutParams();
        // The spacer view is made exactly as tall as the system status bar so the title sits below
        // it.
        topParams.height = BarUtils.getStatusBarHeight();
        mTitleStatusBar.setLayoutParams(topParams);
        mTitle.setText(R.string.activity_title_collection);

        goodsAdapter = new MyCollectGoodsAdapter(goodsList);
        // The adapter asks for the next page when the user scrolls within three rows of the end.
        goodsAdapter.setPreLoadNumber(3);
        goodsAdapter.setEnableLoadMore(true);
        // Load-more calls onLoadMoreRequested, which reuses the current pageNum.
        goodsAdapter.setOnLoadMoreListener(this, recyclerViewMyCollect);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.line_space_shape_1));
        recyclerViewMyCollect.addItemDecoration(dividerItemDecoration);
        recyclerViewMyCollect.setLayoutManager(linearLayoutManager);
        recyclerViewMyCollect.setAdapter(goodsAdapter);
        // Inflated with no parent, so its layout parameters are set here by hand: full width and
        // 40 dp tall.
        footView = LayoutInflater.from(this).inflate(R.layout.item_list_bottom_end, null);
        footView.setLayoutParams(
                new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        SizeUtils.dp2px(40)));
        goodsAdapter.setFooterView(footView);

        // The adapter reports taps by position; each callback updates the row's flag, redraws that
        // row and then the bottom bar.
        goodsAdapter.setSelectListener(new MyCollectGoodsAdapter.SelectListener() {
            @Override
            public void onItemSelected(int position, GoodsModel goodsModel) {
                goodsList.get(position).setSelect(true);
                goodsAdapter.notifyItemChanged(position);
                selectedList.add(goodsModel);
                updateSelectState();
            }

            @Override
            public void onItemDeselected(int position, GoodsModel goodsModel) {
                goodsList.get(position).setSelect(false);
                goodsAdapter.notifyItemChanged(position);
                // Removes by equality, so deselecting takes out the first matching entry in
                // selectedList.
                selectedList.remove(goodsModel);
                updateSelectState();
            }
        });

        //初始化数据
        loadCollection();
    }


    /**
     * 更新选中状态。
     */
    private void updateSelectState() {
        // A selection of 0 shows the grey unselected state; 1 to 9 shows red share and delete; 10
        // or more keeps delete active but greys share and shows a toast on each change, e.g.
        // picking the tenth row.
        int selectedSize = selectedList.size();
        if (selectedSize > 0) {//已选商品数量大于0时。
            //1.设置数量选择栏总数量数字的颜色和移除按钮的颜色
            tvSelectNum.setTextColor(getResources().getColor(R.color.yun_text_red));
            ivSelectIcon.setImageResource(R.mipmap.vip_choice);
            tvDelete.setBackgroundColor(Color.parseColor("#FFECE5E5"));
        } else {
            tvSelectNum.setTextColor(getResources().getColor(R.color.yun_text_333));
            ivSelectIcon.setImageResource(R.mipmap.vip_unchoice);
            tvDelete.setBackgroundColor(Color.parseColor("#cecece"));
        }

        //2.设置分享按钮背景色
        if (selectedSize > 0) {
            // Nine is the same limit that onViewClick enforces before sharing.
            if (selectedSize <= 9) {//已选数量小于等于9时，背景色为红色。大于9时分享为灰色。
                tvCollectShare.setBackgroundColor(getResources().getColor(R.color.yun_text_red));
            } else {
                showShort("每次最多分享9个商品");
                tvCollectShare.setBackgroundColor(getResources().getColor(R.color.yun_text_999));
            }
        } else {
            tvCollectShare.setBackgroundColor(getResources().getColor(R.color.yun_text_999));
        }

        //3.设置已选文字。
        tvSelectNum.setText("已选（" + selectedSize + "）");
    }


    /**
     * 加载收藏
     */
    public void loadCollection() {
        // The stored user id and token go under keys a and t, with the page number and the fixed
        // page size of 20.
        Map<String, String> params = new HashMap<>();
        params.put("a", SPUtils.getInstance("sp_user_info").getString("user_id"));
        params.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        ((CollectionGoodsPresenter) mPresenter).loadCollection(params);
    }


    /**
     * 取消收藏
     */
    public void cancelCollect(String goodsIds, String platforms) {
        // goodsIds and platforms are comma-joined lists in matching order, built in onViewClick.
        Map<String, String> params = new HashMap<>();
        params.put("a", SPUtils.getInstance("sp_user_info").getString("user_id"));
        params.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
        params.put("goodsIds", goodsIds);
        params.put("platforms", platforms);
        ((CollectionGoodsPresenter) mPresenter).cancelCollect(params);
    }


    /**
     * The three lists run in parallel: the n-th entry of each belongs to the n-th selected row.
     */
    private void requestShare(String goodsIds, String platforms, String isMerchants) {
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        Map<String, String> params = new HashMap<>();
        params.put("a", userId);
        params.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
        params.put("goodsIds", goodsIds);
        params.put("platforms", platforms);
        params.put("isMerchants", isMerchants);
        // The sign is worked out before it is put in, so it covers only the five entries above.
        params.put("sign", SignUtils.sign(params));
        ((CollectionGoodsPresenter) mPresenter).requestShare(params);
    }


    @Override
    public void onLoadMoreRequested() {
        // pageNum already points past the last page that loaded, so this fetches the next one.
        loadCollection();
    }

    @OnClick({R.id.iv_layout_left, R.id.tv_collect_share, R.id.tv_collect_delete})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_layout_left:
                finish();
                break;

            case R.id.tv_collect_delete://删除
                // Stops a refresh that may still be running, so it does not replace the list while
                // a removal is pending.
                smartRefreshLayout.finishRefresh();
                if (selectedList.size() > 0) {
                    // Builds matching lists, e.g. rows with ids 11 and 42 on platforms 1 and 2
                    // give "11,42" and "1,2".
                    StringBuffer goodsId = new StringBuffer();
                    StringBuffer platform = new StringBuffer();
                    for (GoodsModel goodsModel : selectedList) {
                        goodsId.append(goodsModel.getCommodityId()).append(",");
                        platform.append(goodsModel.getPlatform()).append(",");
                    }
                    // Drops the trailing comma; the list is non-empty here, so there is always one
                    // to drop.
                    goodsId.deleteCharAt(goodsId.length() - 1);
                    platform.deleteCharAt(platform.length() - 1);
                    LogUtils.e("删除的收藏商品Id==" + goodsId.toString());
                    LogUtils.e("删除的收藏商品平台==" + platform.toString());
                    //调用删除接口。
                    cancelCollect(goodsId.toString(), platform.toString());
                } else {
                    showShort("请选择商品");
                }
                break;
            case R.id.tv_collect_share://分享
                // Share needs 1 to 9 selected rows, and storage permission is checked before
                // anything is sent.
                if (selectedList.size() <= 0) {//小于等于0
                    showShort("请选择分享商品");
                } else if (selectedList.size() > 9) {//大于9
                    showShort("最多选择9个商品");
                    return;
                } else {//1到9个
                    // When permission is not yet granted the click ends here, and the user must
                    // press share again.
                    if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getResources().getString(R.string.permission_tip_storage))) {
                        return;
                    }
                    // Loading stays visible until a poster is built, fails, or the share dialog
                    // opens.
                    showLoading();
                    //获取选中商品信息
                    StringBuffer goodsId = new StringBuffer();
                    StringBuffer platform = new StringBuffer();
                    StringBuffer isMerchants = new StringBuffer();
                    // Each loop pass appends the id, platform and merchant flag of one row, so all
                    // three lists stay the same length.
                    for (GoodsModel goodsModel : selectedList) {
                        goodsId.append(goodsModel.getCommodityId()).append(",");
                        platform.append(goodsModel.getPlatform()).append(",");
                        isMerchants.append(goodsModel.getIsMerchants()).append(",");
                    }
                    // Trailing commas are removed from all three lists; at least one row is
                    // selected, so each has one.
                    goodsId.deleteCharAt(goodsId.length() - 1);
                    platform.deleteCharAt(platform.length() - 1);
                    isMerchants.deleteCharAt(isMerchants.length() - 1);
                    //获取分享信息
                    requestShare(goodsId.toString(), platform.toString(), isMerchants.toString());
                }
                break;
        }
    }


    @Override
    public void showError(int what, String errorMessage) {
        // Any failed request shows its message and stops the loading view and the refresh spinner.
        showShort(errorMessage);
        hideLoading();
        smartRefreshLayout.finishRefresh();
        // A failed later page (pageNum is past 1) ends its load-more spinner as failed.
        if (what == 1 && pageNum > 1) {
            goodsAdapter.loadMoreFail();
        }
    }

    @Override
    public void onDataLoaded(int what, Object object) {
        switch (what) {
            case 1:
                // Ends the load-more spinner first; the checks below may then turn load-more off.
                goodsAdapter.loadMoreComplete();
                smartRefreshLayout.finishRefresh();
                // The presenter delivers a list of goods for request code 1.
                List<GoodsModel> goodsModels = (List<GoodsModel>) object;
                // The first page replaces the list, drops the selection of the replaced rows and
                // sets the empty view. Later pages only append.
                if (pageNum == 1) {
                    // Paging and the footer start again (a short or empty page had removed them),
                    // before the old rows go.
                    goodsAdapter.setEnableLoadMore(true);
                    // Footer added again only when a short first page had removed it, so it is
                    // never added twice.
                    if (goodsAdapter.getFooterLayoutCount() == 0) {
                        goodsAdapter.addFooterView(footView);
                    }
                    goodsList.clear();
                    selectedList.clear();
                    updateSelectState();
                    // An empty first page switches the loading layout to the empty view with its
                    // image and text.
                    if (goodsModels.size() == 0) {
                        loadingLayout.setStatus(LoadingLayout.Empty);
                    } else {
                        loadingLayout.setStatus(LoadingLayout.Success);
                    }
                    // A first page with fewer than 5 rows is treated as the whole list: e.g. 3
                    // rows ends paging and removes the footer, though pageNum still moves on to 2.
                    if (goodsModels.size() < 5) {
                        goodsAdapter.loadMoreEnd();
                        goodsAdapter.removeAllFooterView();
                        goodsAdapter.setEnableLoadMore(false);
                    }
                }
                // An empty page on any request stops further load-more calls and leaves pageNum
                // unchanged.
                if (goodsModels.size() == 0) {
                    goodsAdapter.loadMoreEnd();
                    goodsAdapter.setEnableLoadMore(false);
                } else {
                    pageNum++;
                }
                // Added after the first-page clear, so page 1 replaces the list and later pages
                // extend it.
                goodsList.addAll(goodsModels);
                goodsAdapter.notifyDataSetChanged();
                break;
            case 2://删除返回。
                showShort("删除成功");
                // Uses the selection as it stands when the reply arrives and removes matching rows
                // by equality before the selection is cleared.
                for (GoodsModel goodsModel : selectedList) {//删除选中的商品
                    goodsList.remove(goodsModel);
                }
                selectedList.clear();
                goodsAdapter.notifyDataSetChanged();
                updateSelectState();
                break;
            case 5://分享返回。
                //获取分享信息
                List<GoodsShareInfoModel> goodsShareInfoModels = (List<GoodsShareInfoModel>) object;
                // Collects the poster paths for this share request; the dialog opens when its size
                // reaches the selection size.
                sharePaths.clear();
                if (goodsShareInfoModels != null && goodsShareInfoModels.size() > 0) {
                    for (int i = 0; i < goodsShareInfoModels.size(); i++) {
                        //获取选中商品信息
                        GoodsShareInfoModel shareInfoModel = goodsShareInfoModels.get(i);
                        // Share info at index i goes with the i-th selected row, so the reply is
                        // expected in the same order as the ids that were sent.
                        prepareShareImage(selectedList.get(i), shareInfoModel);
                    }
                }
                break;
        }
    }

    private void prepareShareImage(GoodsModel goodsModel, GoodsShareInfoModel shareInfoModel) {
        // Shown for each row; whichever finishes last hides it.
        showLoading();
        // Posters are stored in a folder for the current user, under the file name of the row's
        // main image.
        String saveDir = StorageUtils.getPosterDir(this, SPUtils.getInstance("sp_user_info").getString("user_id"));
        File bigImageFile = new File(goodsModel.getMasterGraph());
        // The last path segment of the main image address becomes the poster's file name, so
        // posters for the same image share one file.
        String name = bigImageFile.getName();
        //去本地查找。没有再生成
        if (FileUtils.isFileExists(saveDir + name)) {//文件存在
            //不需要生图。
            hideLoading();
            sharePaths.add(saveDir + name);
            // A cached poster counts toward the batch just like a built one; the count reaching
            // the selection size posts message 1 to open the dialog.
            if (sharePaths.size() >= selectedList.size()) {
                shareHandler.sendEmptyMessage(1);
            }
            return;
        }
        //没有则生成分享图。
        makeSharePic(goodsModel, shareInfoModel, saveDir, name);
    }

    /**
     * Builds one poster: loads the main image, fills the share layout with the title, prices and a
     * QR code, then saves it through buildSharePic.
     */
    private void makeSharePic(GoodsModel goodsModel, GoodsShareInfoModel shareInfoModel, String saveDir, String name) {
        // Loads the main image at 960×960. On failure loading is hidden and a toast is shown, no
        // path is added, and the dialog is not posted for this batch.
        Glide.with(this)
                .asBitmap()
                .load(goodsModel.getMasterGraph())
                .apply(new RequestOptions())
                .into(new SimpleTarget(960, 960) {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        // Glide delivers the bitmap on the main thread, so the views can be
                        // inflated and filled here.
                        drawPic((Bitmap) resource, transition);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        hideLoading();
                        showShort(getString(R.string.my_collection_make_pic_error));
                    }

                    private void drawPic(Bitmap bigImage, Transition<? super Bitmap> transition) {
                        LogUtils.e("bigImage==" + bigImage);
                        // The layout is never attached to the window; buildSharePic renders it at
                        // a fixed size.
                        View shareImage = LayoutInflater.from(MyCollectionActivity.this).inflate(R.layout.layout_goods_share_pic, null, false);
                        ImageView ivGoodsImg = shareImage.findViewById(R.id.iv_goods_img);
                        TextView tvTitle = shareImage.findViewById(R.id.tv_title);
                        TextView tvQuanPrice = shareImage.findViewById(R.id.tv_quan_price);
                        TextView tvTaobaoPrice = shareImage.findViewById(R.id.tv_taobao_price);
                        TextView tvJuanhouPrice = shareImage.findViewById(R.id.tv_juanhou_price);
                        ImageView ivGoodsCode = shareImage.findViewById(R.id.iv_goods_code);

                        tvTitle.setText(MoneyUtils.buildPlatformTitle(MyCollectionActivity.this, goodsModel.getSonPlatform(), goodsModel.getCommodityTitle()));
                        // A coupon amount of 0 shows a special-price label instead of a coupon
                        // value.
                        if (goodsModel.getCouponAmount() == 0) {
                            tvQuanPrice.setText("特价");
                        } else {
                            tvQuanPrice.setText(MoneyUtils.formatCoupon(goodsModel.getCouponAmount()) + "元券");
                        }
                        tvTaobaoPrice.setText("原价：" + MoneyUtils.formatPrice(goodsModel.getOriginalPrice()) + "元");
                        // Sets the strike-through and anti-alias flags together, replacing any
                        // paint flags set before.
                        tvTaobaoPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        tvJuanhouPrice.setText(MoneyUtils.formatPrice(goodsModel.getDiscountPrice()));
                        ivGoodsImg.setImageBitmap(bigImage);
                        //平台1且有小程序码时使用小程序码，否则用短链接生成二维码。
                        if (goodsModel.getPlatform() == 1 && !TextUtils.isEmpty(shareInfoModel.getWeappQrcodeUrl())) {
                            // The code image loads at 210×210 and the poster is saved only after
                            // it arrives; if it fails, no path is added for this row.
                            Glide.with(MyCollectionActivity.this)
                                    .asBitmap()
                                    .load(shareInfoModel.getWeappQrcodeUrl())
                                    .into(new SimpleTarget(210, 210) {
                                        @Override
                                        public void onResourceReady(Object resource, Transition transition) {
                                            drawQrCode((Bitmap) resource, transition);
                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            hideLoading();
                                            showShort(getString(R.string.my_collection_make_pic_error));
                                        }

                                        private void drawQrCode(Bitmap smallImage, Transition<? super Bitmap> transition) {
                                            LogUtils.e("smallImage==" + smallImage);
                                            ivGoodsCode.setImageBitmap(smallImage);
                                            buildSharePic(shareImage, saveDir, name);
                                        }
                                    });
                        } else {
                            // Any other row gets a 210×210 QR code drawn locally from the short
                            // link, and the poster is saved at once.
                            Bitmap qrCode = QrCodeUtils.createQrCode(shareInfoModel.getShortUrl(), 210, 210);
                            ivGoodsCode.setImageBitmap(qrCode);
                            buildSharePic(shareImage, saveDir, name);
                        }
                    }
                });
    }

    public void buildSharePic(View shareImage,String saveDir, String name) {
        // The poster is saved under the given name in saveDir, at 750×1200.
        ShareImageHelper.ShareImageBuilder helper = new ShareImageHelper.ShareImageBuilder(shareImage,name);
        // Only success and error do anything; start and complete are left empty.
        helper.setSavePath(saveDir).setWidth(750).setHeight(1200).setCallback(new ShareImageCallback() {

            @Override
            public void onStart(String name) {

            }

            @Override
            public void onSuccess(String name, String filePath) {
                hideLoading();
                // Each saved poster adds its path; when the count reaches the selection size,
                // message 1 asks shareHandler to open the dialog.
                sharePaths.add(filePath);
                if (sharePaths.size() >= selectedList.size()) {
                    shareHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onComplete(String name) {

            }

            @Override
            public void onError(ShareError error) {
                // A failed save adds no path, so the count for this batch stays short.
                hideLoading();
                showShort(getString(R.string.my_collection_make_pic_error));
            }
        }).build().save();
    }


    /**
     * Filled by prepareShareImage and buildSharePic, and read by shareHandler.
     */
    ArrayList<String> sharePaths = new ArrayList<>();
    /**
     * Rebuilt from sharePaths each time the dialog opens, so the dialog's choices use the latest
     * batch.
     */
    ArrayList<File> shareFiles = new ArrayList<>();
    @SuppressLint("HandlerLeak")
    Handler shareHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A Handler made with no looper argument runs on the thread that created the activity,
            // so the dialog is shown from the main thread.
            hideLoading();
            shareFiles.clear();
            // File order follows sharePaths, which is the order the posters were cached or
            // finished saving.
            for (String path : sharePaths) {
                shareFiles.add(new File(path));
            }
            BottomShareDialog bottomShareDialog = new BottomShareDialog();
            bottomShareDialog.setOnShareTypeListener(new ShareTypeListener() {
                @Override
                public void onShareType(int type) {
                    switch (type) {
                        case 1:
                            // Type 1 passes every poster in the batch to the general share
                            // utility.
                            ShareUtils.shareImages(MyCollectionActivity.this, shareFiles);
                            break;

                        case 2:
                            // The WeChat path takes exactly one image; zero or several show a tip
                            // instead.
                            if (shareFiles.size() > 0&&shareFiles.size()<=1) {
                                    WeChatShareUtils.shareImage(MyCollectionActivity.this,shareFiles.get(0),"",new ShareCallback() {
                                        @Override
                                        protected void shareSuccess() {

                                        }

                                        @Override
                                        protected void shareFailed(String errormsg) {

                                        }
                                    });
                            }
                            else{
                                showShort(getString(R.string.wechat_circle_error_tip));
                            }
                            break;
                    }
                }
            });
            bottomShareDialog.show(getSupportFragmentManager(), "BottomShareDialog");
        }
    };
}
