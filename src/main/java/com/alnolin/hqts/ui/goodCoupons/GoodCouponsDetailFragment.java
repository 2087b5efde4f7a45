/*
 * Shows a paged, pull-to-refresh list of coupon posts of one page type, and turns a row's save,
 * share and copy actions into downloaded images, generated posters, saved videos and clipboard
 * text. Adapter callbacks first set the shared fields shareType and selectedImages, then either
 * act at once or ask the presenter for share info; onShareInfoLoaded then picks the next step from
 * shareType. Image saves append to savedFilePaths, and once its size reaches the size of
 * selectedImages, message 1 on mainHandler opens the share dialog, which reads savedFilePaths
 * again when a target is tapped. Video downloads end in onDownloadSuccess, which shares the file
 * when pendingVideoShare is 1 and then posts message 114. List pages arrive in onRequestSuccess,
 * which advances pageNum for the next load-more request.
 */
package com.alnolin.hqts.ui.goodCoupons;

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
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseFragment;
import com.alnolin.hqts.event.RateRefreshEvent;
import com.alnolin.hqts.listener.CouponActionListener;
import com.alnolin.hqts.listener.ShareTypeListener;
import com.alnolin.hqts.model.GoodsCouponsModel;
import com.alnolin.hqts.model.GoodsModel;
import com.alnolin.hqts.model.GoodsShareInfoModel;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.alnolin.hqts.ui.widget.dialog.BottomShareDialog;
import com.alnolin.hqts.utils.ClipboardUtils;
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
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.ninegrid.ImageInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.weavey.loading.lib.LoadingLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the view of GoodCouponsContract, whose overridden callbacks below receive list pages,
 * downloads, share info and errors, and as the adapter's load-more listener.
 */
public class GoodCouponsDetailFragment extends BaseFragment implements GoodCouponsContract.CouponsView, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    @BindView(R.id.recycle_coupons_child)
    RecyclerView recyclerViewCouponsChild;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Wraps the coupons list itself, so rows change by editing coupons and then calling a notify
     * method on this adapter.
     */
    private GoodsCouponsAdapter couponsAdapter;


    /**
     * Rows as shown; every callback indexes it by adapter position, and a first page clears it
     * before adding.
     */
    private ArrayList<GoodsCouponsModel> coupons = new ArrayList<>();
    //        0无分享意图，1保存图片，2分享，3复制口令
    private int shareType = 0;
    /**
     * Images picked in the row when an action starts. Its size is the count savedFilePaths must
     * reach before message 1 opens the share dialog: with three picks, the third saved path sends
     * the message.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    //        0无需处理，1视频保存完毕后分享
    private int pendingVideoShare = 0;
    /**
     * Local files gathered for the current share. The share paths clear it before a new batch, and
     * the dialog reads it whole at tap time.
     */
    private ArrayList<String> savedFilePaths = new ArrayList<>();
    /**
     * First entry of the latest share-info reply; its short URL and QR code URL fill the poster.
     */
    private GoodsShareInfoModel shareInfoModel;
    /**
     * Passed to the single-image share in the dialog; both outcomes are ignored.
     */
    private ShareCallback shareCallback = new ShareCallback() {
        @Override
        protected void shareSuccess() {

        }

        @Override
        protected void shareFailed(String message) {

        }
    };

    /**
     * Built without a looper argument, so it uses the looper of the thread that creates the
     * fragment. what 1 opens the share dialog over savedFilePaths, what 114 ends a video save, and
     * onDestroy drops both kinds of queued message.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideLoading();
                    //获取到所有要分享的图片地址，可以形成多种形式的分享
                    BottomShareDialog shareDialog = new BottomShareDialog();
                    shareDialog.setOnShareTypeListener(new ShareTypeListener() {
                        @Override
                        public void onShareType(int type) {
                            // The file list is built when a target is tapped, not when the dialog
                            // opens, so it holds whatever savedFilePaths contains at that moment.
                            ArrayList<File> files = new ArrayList<>();
                            for (String path : savedFilePaths) {
                                files.add(new File(path));
                            }
                            switch (type) {
                                case 1: {
                                    ShareUtils.shareImages(getActivity(), files);
                                    break;
                                }
                                case 2: {
                                    // True only for exactly one file, so both zero files and
                                    // several files get the message instead.
                                    if (files.size() > 0 && files.size() <= 1) {
                                        WeChatShareUtils.shareImage(getActivity(), files.get(0), "", shareCallback);
                                    } else {
                                        showShort("\u670b\u53cb\u5708\u4e0d\u80fd\u5206\u4eab\u591a\u5f20\u56fe\u7247\uff0c\u8bf7\u5148\u4fdd\u5b58\u540e\u624b\u52a8\u53d1\u670b\u53cb\u5708");
                                    }
                                    break;
                                }
                                case 3: {
                                    ShareUtils.shareImagesToQQ(getActivity(), files);
                                    break;
                                }
                                case 4: {
                                    ShareUtils.shareImagesToQzone(getActivity(), files);
                                    break;
                                }
                            }
                        }
                    });
                    shareDialog.show(getFragmentManager(), "NormalShareTipDialog");
                    break;
                case 114:
                    hideLoading();
                    showShort("\u89c6\u9891\u4fdd\u5b58\u6210\u529f");
                    break;
            }
        }
    };
    /**
     * Page to ask for next. Reload and refresh reset it to 1, and each non-empty page adds 1, so
     * load-more asks for the page after the last one received.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Default only; initView replaces it with the "pageType" argument. Value 1 routes save and
     * share through the share-info request, while other values fill {{invitation}} locally.
     */
    private int pageType = 1;
    /**
     * The end-of-list footer, kept so that a later first page can put it back after a short page
     * removed it.
     */
    private View footerView;

    /**
     * initView reads "pageType" from getArguments(), so the fragment must be created here or be
     * given the same bundle.
     */
    public static GoodCouponsDetailFragment newInstance(int pageType) {
        GoodCouponsDetailFragment fragment = new GoodCouponsDetailFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * requestCoupons, requestGoodsShare, downloadVideo and reportShare cast mPresenter to
     * GoodCouponsPresenter, and this factory is what makes that cast hold.
     */
    @Override
    protected GoodCouponsPresenter createPresenter() {
        return new GoodCouponsPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_good_coupons_detail;
    }

    @Override
    protected void initView(View view) {
        // Starts in the Success state so the list shows while the first request runs. A reload
        // from an error state asks for page 1 again.
        loadingLayout.setStatus(LoadingLayout.Success);
        loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                pageNum = 1;
                requestCoupons();
            }
        });
        // The check avoids registering twice when the view is built again; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Paging comes from the adapter's own load-more, so the refresh layout handles pull-down
        // refresh alone.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                requestCoupons();
            }
        });
        pageType = getArguments().getInt("pageType");
        couponsAdapter = new GoodsCouponsAdapter(coupons);
        // With a preload number of 3, onLoadMoreRequested fires while the list is still three rows
        // from its end.
        couponsAdapter.setPreLoadNumber(3);
        couponsAdapter.setEnableLoadMore(true);
        couponsAdapter.setOnLoadMoreListener(this, recyclerViewCouponsChild);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        //获取divider的drawable
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.line_space_shape_10));
        recyclerViewCouponsChild.addItemDecoration(dividerItemDecoration);
        recyclerViewCouponsChild.setLayoutManager(layoutManager);
        recyclerViewCouponsChild.setAdapter(couponsAdapter);
        // Inflated with a null parent, so the layout params have to be set by hand.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_bottom_end, null);
        // A full-width, 40dp-high end-of-list footer.
        footerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(40)));
        couponsAdapter.setFooterView(footerView);
        couponsAdapter.notifyDataSetChanged();
        couponsAdapter.setCallback(new CouponActionListener() {

            @Override
            public void onSavePicClick(final int position, final ArrayList<String> list) {
                // Needs at least one picked image or a video URL; otherwise the method shows a
                // message and returns before shareType changes.
                if (list.size() <= 0 && TextUtils.isEmpty(coupons.get(position).getVideoUrl())) {
                    showShort("\u8bf7\u5148\u9009\u62e9\u56fe\u7247");
                    return;
                }
                shareType = 1;
                selectedImages.clear();
                selectedImages.addAll(list);

                MobclickAgent.onEvent(getContext(), "goodCouponsSaveImage");
                // Without a stored user id the user is sent to login, and shareType and
                // selectedImages keep the values just set.
                if (TextUtils.isEmpty(SPUtils.getInstance("sp_user_info").getString("user_id"))) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getResources().getString(R.string.permission_tip_storage))) {
                        // Type-1 pages ask for share info first. onShareInfoLoaded later builds a
                        // poster for the master image, but only when that image is among the
                        // picks.
                        if (pageType == 1) {
                            final GoodsModel goodsModel = coupons.get(position).getSearchGoodsInfo();
                            if (goodsModel != null) {
                                requestGoodsShare(position, goodsModel.getCommodityId(), goodsModel.getPlatform(), goodsModel.getIsMerchants());
                            } else {
                                showShort("\u5546\u54c1\u4fe1\u606f\u6709\u8bef\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                            }
                        } else {
                            // String.replace swaps every {{invitation}} for the stored short URL.
                            // The row keeps the result, so a second tap finds no placeholder left.
                            String content = coupons.get(position).getContent().replace("{{invitation}}", SPUtils.getInstance("sp_user_info").getString("user_short_url"));
                            coupons.get(position).setContent(content);
                            couponsAdapter.notifyItemChanged(position);
                            SPUtils.getInstance().put("copy_content", content);
                            ClipboardUtils.copyText(content);
                            showShort("\u6587\u6848\u590d\u5236\u6210\u529f");
                        }
                        // This method adds nothing to savedFilePaths after clearing it; only
                        // prepareShareImage, reached through the share-info reply, may add the
                        // poster path.
                        savedFilePaths.clear();
                        //此时无需再次保存商品图片，因为点击保存时保存的是分享图，此时仅考虑保存普通图片即可
                        final List<String> imageUrls = coupons.get(position).getImageUrls();
                        final ArrayList<String> images = new ArrayList<>();
                        if (imageUrls != null && imageUrls.size() > 0) {
                            if (list == null || imageUrls.size() == 0) {
                                images.addAll(imageUrls);
                            } else {
                                images.addAll(list);
                            }
                            // Walks the picked paths, skips the master image because its poster
                            // comes from prepareShareImage, and copies every other image from
                            // Glide's file cache into the picture directory.
                            for (final String path : list) {
                                if (coupons.get(position).getSearchGoodsInfo() != null && path.equals(coupons.get(position).getSearchGoodsInfo().getMasterGraph())) {
                                    continue;
                                }
                                // The name comes from the URL hash with all dashes removed: a hash
                                // of -12345 gives "haoquan-12345" after one dash,
                                // "haoquan12345.jpeg" in the end.
                                final String imageName = ("haoquan-" + (path.hashCode())).replace("-", "") + ".jpeg";
                                final String saveDir = StorageUtils.getPictureDirectory(getContext()) + File.separator;
                                // A file already saved under that name is skipped with no message.
                                if (!FileUtils.isFileExists(saveDir + imageName)) {
                                    Glide.with(getContext())
                                            .asFile()
                                            .load(path)
                                            .into(new SimpleTarget<File>() {

                                                @Override
                                                public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                                                    File targetFile = new File(saveDir);
                                                    // Creates the directory on first use so that
                                                    // copyFile can open its output file.
                                                    if (!targetFile.exists()) {
                                                        targetFile.mkdirs();
                                                    }
                                                    copyFile(file.getAbsolutePath(), saveDir + imageName);
                                                    //通知图库更新
                                                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + saveDir + imageName)));
                                                    showShort("\u56fe\u7247\u4fdd\u5b58\u6210\u529f");
                                                }
                                            });
                                }
                            }
                        } else if (!TextUtils.isEmpty(coupons.get(position).getVideoUrl())) {
                            // 0 means the download only saves the video; onDownloadSuccess shares
                            // the video only when this is 1.
                            pendingVideoShare = 0;
                            final String targetPath = StorageUtils.getVideoDir(getContext());
                            // A URL ending in "/clip.mp4" gives "hqypclip.mp4", joined to the
                            // video directory with no extra separator.
                            final String fileName = "hqyp" + new File(coupons.get(position).getVideoUrl()).getName();
                            if (!FileUtils.isFileExists(targetPath + fileName)) {
                                showLoading();
                                downloadVideo(coupons.get(position).getVideoUrl());
                            } else {
                                showShort("\u89c6\u9891\u4fdd\u5b58\u6210\u529f");
                            }
                        }

                    }
                }

            }

            @Override
            public void onShareClick(final int position, final ArrayList<String> list) {
                if (list.size() <= 0 && TextUtils.isEmpty(coupons.get(position).getVideoUrl())) {
                    showShort("\u8bf7\u5148\u9009\u62e9\u56fe\u7247");
                    return;
                }
                shareType = 2;
                selectedImages.clear();
                selectedImages.addAll(list);
                MobclickAgent.onEvent(getContext(), "goodCouponsShare");
                // The count rises on the row model before the login and permission checks, so it
                // rises even when the flow stops there.
                coupons.get(position).setShareCount(coupons.get(position).getShareCount() + 1);
                if (TextUtils.isEmpty(SPUtils.getInstance("sp_user_info").getString("user_id"))) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    // Unlike the save flow, a missing permission returns here, which also skips
                    // reportShare.
                    if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getResources().getString(R.string.permission_tip_storage))) {
                        return;
                    }
                    // For type-1 pages the rest of the share happens in onShareInfoLoaded, which
                    // sees shareType 2.
                    if (pageType == 1) {
                        final GoodsModel goodsModel = coupons.get(position).getSearchGoodsInfo();
                        if (goodsModel != null) {
                            requestGoodsShare(position, goodsModel.getCommodityId(), goodsModel.getPlatform(), goodsModel.getIsMerchants());
                        } else {
                            showShort("\u5546\u54c1\u4fe1\u606f\u6709\u8bef\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                        }
                    } else {
                        String content = coupons.get(position).getContent().replace("{{invitation}}", SPUtils.getInstance("sp_user_info").getString("user_short_url"));
                        coupons.get(position).setContent(content);
                        couponsAdapter.notifyItemChanged(position);
                        SPUtils.getInstance().put("copy_content", content);
                        ClipboardUtils.copyText(content);
                        showShort("\u6587\u6848\u590d\u5236\u6210\u529f");
                        //说明是普通分享
                        //普通图片分享
                        final ArrayList<String> imageUrls = coupons.get(position).getImageUrls();
                        if (imageUrls != null && imageUrls.size() > 0) {
                            savedFilePaths.clear();
                            // selectedImages was just filled from list, so the dialog opens once
                            // all of list is saved in the share-image directory.
                            saveImages(list);
                        } else if (!TextUtils.isEmpty(coupons.get(position).getVideoUrl())) {
                            final String targetPath = StorageUtils.getVideoDir(getContext());
                            final String fileName = "hqyp" + new File(coupons.get(position).getVideoUrl()).getName();
                            //已经下载完的视频，直接打开分享，有文案的话同步复制文案
                            //没有下载完成，则代表这是第一次下载视频，下载完毕之后直接唤起分享
                            if (FileUtils.isFileExists(targetPath + fileName)) {
                                ShareUtils.shareVideo(getActivity(), new File(targetPath + fileName));
                            } else {
                                showLoading();
                                // Set before the download starts so that onDownloadSuccess shares
                                // the file as soon as it is written.
                                pendingVideoShare = 1;
                                downloadVideo(coupons.get(position).getVideoUrl());
                            }
                        }
                    }
                    // Runs once the local steps or the share-info request have begun, not after
                    // the share itself completes.
                    reportShare();
                }
            }

            @Override
            public void onCopyClick(int position) {
                // Copy needs no storage permission and asks for share info whatever the page type.
                // With shareType 3, onShareInfoLoaded copies the content first and then replaces
                // it on the clipboard with the taokouling string.
                shareType = 3;
                MobclickAgent.onEvent(getContext(), "goodCouponsCopyContent");
                if (TextUtils.isEmpty(SPUtils.getInstance("sp_user_info").getString("user_id"))) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    final GoodsModel goodsModel = coupons.get(position).getSearchGoodsInfo();
                    if (goodsModel != null) {
                        requestGoodsShare(position, goodsModel.getCommodityId(), goodsModel.getPlatform(), goodsModel.getIsMerchants());
                    } else {
                        showShort("\u5546\u54c1\u4fe1\u606f\u6709\u8bef\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    }
                }

            }


        });
        // First page load for a new view.
        requestCoupons();
    }

    /**
     * A file already in the share-image directory counts at once; otherwise Glide fetches the URL
     * as a file and copyFile copies it. Paths are added in completion order, not list order. With
     * selectedImages empty the threshold is 0, so the first added path already sends message 1.
     */
    private void saveImages(final ArrayList<String> list) {
        for (final String path : list) {
            final String imageName = ("haoquan-" + (path.hashCode())).replace("-", "") + ".jpeg";
            final String saveDir = StorageUtils.getShareImageDir(getContext()) + File.separator;
            if (FileUtils.isFileExists(saveDir + imageName)) {
                savedFilePaths.add(saveDir + imageName);
                if (savedFilePaths.size() >= selectedImages.size()) {
                    mainHandler.sendEmptyMessage(1);
                }
            } else {
                Glide.with(this)
                        .asFile()
                        .load(path)
                        .into(new SimpleTarget<File>() {

                            @Override
                            public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                                copyFile(file.getAbsolutePath(), saveDir + imageName);

                                savedFilePaths.add(saveDir + imageName);
                                if (savedFilePaths.size() >= selectedImages.size()) {
                                    mainHandler.sendEmptyMessage(1);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Works like saveImages but skips the row's master image, whose slot the poster fills. With
     * picks of the master image, a and b, the poster plus a and b make three paths, and the last
     * one added sends message 1.
     */
    private void saveGoodsImages(final int position, final ArrayList<String> list) {
        for (final String path : list) {
            if (coupons.get(position).getSearchGoodsInfo() != null && path.equals(coupons.get(position).getSearchGoodsInfo().getMasterGraph())) {
                continue;
            }
            final String imageName = ("haoquan-" + (path.hashCode())).replace("-", "") + ".jpeg";
            final String saveDir = StorageUtils.getShareImageDir(getContext()) + File.separator;
            if (FileUtils.isFileExists(saveDir + imageName)) {
                savedFilePaths.add(saveDir + imageName);
                if (savedFilePaths.size() >= selectedImages.size()) {
                    mainHandler.sendEmptyMessage(1);
                }
            } else {
                Glide.with(this)
                        .asFile()
                        .load(path)
                        .into(new SimpleTarget<File>() {

                            @Override
                            public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                                copyFile(file.getAbsolutePath(), saveDir + imageName);

                                savedFilePaths.add(saveDir + imageName);

                                if (savedFilePaths.size() >= selectedImages.size()) {
                                    mainHandler.sendEmptyMessage(1);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Moves the whole source in one transferFrom call, from offset 0 for srcChannel.size() bytes.
     * A failure is only printed, so callers still record the destination path. The finally block
     * closes whichever channels were opened.
     */
    public void copyFile(String srcFileStr, String destFileStr) {
        FileChannel srcChannel = null;
        FileChannel dstChannel = null;
        try {
            srcChannel = new FileInputStream(srcFileStr).getChannel();
            dstChannel = new FileOutputStream(destFileStr).getChannel();
            dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (srcChannel != null) {
                    srcChannel.close();
                }
                if (dstChannel != null) {
                    dstChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The signature is computed over the map before "sign" is added, so it covers pageNum,
     * pageSize, type and, when a user id is stored, the key a.
     */
    public void requestCoupons() {
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(userId)) {
            params.put("a", userId);
        }
        params.put("type", String.valueOf(pageType));
        params.put("sign", SignUtils.sign(params));
        ((GoodCouponsPresenter) mPresenter).getCouponsList(params);
    }

    /**
     * Returns with no request when no user id is stored. The row position travels in the params,
     * and onShareInfoLoaded indexes coupons by the position it receives.
     */
    private void requestGoodsShare(int position, String goodsId, int platform, int merchants) {
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("a", userId);
        params.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
        params.put("goodsIds", goodsId);
        params.put("platforms", String.valueOf(platform));
        params.put("isMerchants", String.valueOf(merchants));
        params.put("position", String.valueOf(position));
        params.put("sign", SignUtils.sign(params));
        ((GoodCouponsPresenter) mPresenter).getGoodsShareInfo(params);
    }

    /**
     * Loading stays up until onDownloadSuccess posts message 114, reports a failed write, or
     * showToast runs.
     */
    public void downloadVideo(String url) {
        showLoading();
        ((GoodCouponsPresenter) mPresenter).downloadVideo(url);
    }

    /**
     * Sends the stored user id under "id", signed. Without a stored user id nothing is sent.
     */
    private void reportShare() {
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", userId);
        params.put("sign", SignUtils.sign(params));
        ((GoodCouponsPresenter) mPresenter).addShareCount(params);
    }

    /**
     * Asks for pageNum as the last non-empty page left it.
     */
    @Override
    public void onLoadMoreRequested() {
        requestCoupons();
    }

    /**
     * Error path for requests: ends both the loading overlay and the refresh spinner so neither
     * stays on screen.
     */
    @Override
    public void showToast(int code, String msg) {
        showShort(msg);
        hideLoading();
        smartRefreshLayout.finishRefresh();
    }

    @Override
    public void showNoNet() {
        super.showNoNet();
        showShort("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
        if (loadingLayout != null) {
            loadingLayout.setStatus(LoadingLayout.No_Network);
        }
    }

    @Override
    public void onRequestSuccess(int action, Object data) {
        loadingLayout.setStatus(LoadingLayout.Success);
        // Only action 2 carries a list; any other action just sets the Success state.
        if (action == 2) {
            smartRefreshLayout.finishRefresh();
            List<GoodsCouponsModel> couponsList = (List<GoodsCouponsModel>) data;
            if (pageNum == 1) {
                // Paging and the footer start again (a short or empty page had removed them),
                // before the old rows go.
                couponsAdapter.setEnableLoadMore(true);
                if (couponsAdapter.getFooterLayoutCount() == 0) {
                    couponsAdapter.addFooterView(footerView);
                }
                coupons.clear();
                // Fewer than 5 rows on the first page end paging and drop the footer. With 3 rows,
                // the footer goes and load-more is turned off; because 3 is not 0,
                // loadMoreComplete still runs and pageNum becomes 2.
                if (couponsList.size() < 5) {
                    couponsAdapter.loadMoreEnd();
                    couponsAdapter.removeAllFooterView();
                    couponsAdapter.setEnableLoadMore(false);
                }
            }
            // An empty page ends paging and leaves pageNum as it is, so only a refresh or reload
            // loads more.
            if (couponsList.size() == 0) {
                couponsAdapter.loadMoreEnd();
                couponsAdapter.setEnableLoadMore(false);
            } else {
                couponsAdapter.loadMoreComplete();
                pageNum += 1;
            }
            // The master image, when present, comes first, followed by every entry of
            // getImageUrls(). A post without an image list, such as a video post, adds none.
            for (GoodsCouponsModel couponsModel : couponsList) {
                ArrayList<ImageInfo> imageInfos = new ArrayList<>();
                if (couponsModel.getSearchGoodsInfo() != null) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setThumbnailUrl(couponsModel.getSearchGoodsInfo().getMasterGraph());
                    imageInfo.setBigImageUrl(couponsModel.getSearchGoodsInfo().getMasterGraph());
                    imageInfos.add(imageInfo);
                }
                if (couponsModel.getImageUrls() != null) {
                    for (String url : couponsModel.getImageUrls()) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setThumbnailUrl(url);
                        imageInfo.setBigImageUrl(url);
                        imageInfos.add(imageInfo);
                    }
                }
                couponsModel.setImageInfos(imageInfos);
            }
            coupons.addAll(couponsList);
            couponsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the poster location by shareType. For master image ".../p1.jpg" and user "42", a share
     * uses getPosterDir(...) + "p1.jpg" and a save uses the picture directory + "42p1.jpg". An
     * existing poster is reused and counted without being rendered again.
     */
    private void prepareShareImage(GoodsModel goodsModel, GoodsShareInfoModel shareInfoModel) {
        showLoading();
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        String posterPath, imageName;
        if (shareType == 2) {
            posterPath = StorageUtils.getPosterDir(getContext(), userId);
            imageName = new File(goodsModel.getMasterGraph()).getName();
        } else {
            posterPath = StorageUtils.getPictureDirectory(getContext()) + File.separator;
            imageName = userId + new File(goodsModel.getMasterGraph()).getName();
        }

        if (FileUtils.isFileExists(posterPath + imageName)) {
            hideLoading();
            savedFilePaths.add(posterPath + imageName);
            // For a save, a poster already on disk needs nothing more: no dialog and no media
            // scan.
            if (savedFilePaths.size() >= selectedImages.size() && shareType == 2) {
                mainHandler.sendEmptyMessage(1);
            }
        } else {
            generateSharePoster(goodsModel, shareInfoModel, posterPath, imageName);
        }

    }

    /*
    获取到商品信息之后，就可以获取到商品主图，然后填充内容到图片中去了
     */
    private void generateSharePoster(final GoodsModel goodsModel, final GoodsShareInfoModel shareInfoModel, final String savePath, final String fileName) {
        // Loads the master image as a 690 by 690 bitmap. On failure loading is hidden and no path
        // is added, so message 1 is not sent for this batch.
        Glide.with(this)
                .asBitmap().load(goodsModel.getMasterGraph())
                .apply(new RequestOptions())
                .into(new SimpleTarget<Bitmap>(690, 690) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        LogUtils.e("bigImage==" + bitmap);
                        // Inflated with no parent; saveShareImage later draws it at a fixed size.
                        final View container = LayoutInflater.from(getActivity()).inflate(R.layout.layout_goods_share_pic, null, false);
                        ImageView ivImage = container.findViewById(R.id.iv_goods_img);
                        TextView tvTitle = container.findViewById(R.id.tv_title);
                        TextView tvQuan = container.findViewById(R.id.tv_quan_price);
                        TextView tvTaobao = container.findViewById(R.id.tv_taobao_price);
                        TextView tvJuanhou = container.findViewById(R.id.tv_juanhou_price);
                        final ImageView ivCode = container.findViewById(R.id.iv_goods_code);
                        tvTitle.setText(MoneyUtils.buildPlatformTitle(getActivity(), goodsModel.getSonPlatform(), goodsModel.getCommodityTitle()));
                        // An amount of 0 shows a fixed label instead of a formatted coupon amount.
                        if (goodsModel.getCouponAmount() == 0) {
                            tvQuan.setText("\u7279\u4ef7");
                        } else {
                            tvQuan.setText(MoneyUtils.formatCoupon(goodsModel.getCouponAmount()) + "\u5143\u5238");
                        }
                        tvTaobao.setText("\u539f\u4ef7\uff1a" + MoneyUtils.formatPrice(goodsModel.getOriginalPrice()) + "\u5143");
                        tvTaobao.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        tvJuanhou.setText(MoneyUtils.formatPrice(goodsModel.getDiscountPrice()));
                        ivImage.setImageBitmap(bitmap);
                        // Platform 1 with a QR code URL loads that image at 210 by 210, and the
                        // poster is saved only after it arrives. Otherwise a 210 by 210 QR code of
                        // the short URL is drawn locally and the poster is saved at once.
                        if (goodsModel.getPlatform() == 1 && !TextUtils.isEmpty(shareInfoModel.getWeappQrcodeUrl())) {
                            Glide.with(getActivity())
                                    .asBitmap().load(shareInfoModel.getWeappQrcodeUrl())
                                    .into(new SimpleTarget<Bitmap>(210, 210) {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap smallImage, @Nullable Transition<? super Bitmap> transition) {
                                            LogUtils.e("smallImage==" + smallImage);
                                            ivCode.setImageBitmap(smallImage);
                                            saveShareImage(container, savePath, fileName);
                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            hideLoading();
                                            showShort("\u5c0f\u56fe\u56fe\u7247\u751f\u6210\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                                        }
                                    });
                        } else {
                            ivCode.setImageBitmap(QrCodeUtils.createQrCode(shareInfoModel.getShortUrl(), 210, 210));
                            saveShareImage(container, savePath, fileName);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        hideLoading();
                        showShort("=========\u56fe\u7247\u751f\u6210\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                    }
                });

    }

    /**
     * Renders the view at 750 by 1200 into savePath plus fileName. On success the path is counted:
     * a share that reaches the threshold opens the dialog, and any other case asks the media
     * scanner to index the file. On error only loading is hidden.
     */
    public void saveShareImage(View shareView, String savePath, String fileName) {
        ShareImageHelper.ShareImageBuilder builder = new ShareImageHelper.ShareImageBuilder(shareView, fileName);
        builder.setSavePath(savePath).setWidth(750).setHeight(1200).setCallback(new ShareImageCallback() {
            @Override
            public void onStart(String msg) {

            }

            @Override
            public void onSuccess(String msg, String filePath) {
                hideLoading();
                savedFilePaths.add(filePath);
                if (savedFilePaths.size() >= selectedImages.size() && shareType == 2) {
                    mainHandler.sendEmptyMessage(1);
                } else {
                    //通知图库更新
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                }
            }

            @Override
            public void onError(ShareError code) {
                hideLoading();
            }

            @Override
            public void onComplete(String msg) {

            }
        }).build().save();

    }

    @Override
    public void onDownloadSuccess(int action, Object data, String url) {
        // Only action 5 is handled. The body is streamed to "hqyp" plus the URL's file name in the
        // video directory, the same name the click handlers check for.
        if (action == 5) {
            InputStream inputStream = ((ResponseBody) data).byteStream();
            String targetPath = StorageUtils.getVideoDir(getContext());
            String fileName = "hqyp" + new File(url).getName();
            // A failed write only hides loading and says so: no scan, no share, and no message 114.
            if (StorageUtils.saveFile(inputStream, fileName, targetPath)) {
                //通知图库更新
                getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + targetPath + fileName)));
                // A share that waited on this download opens here; the flag is not reset, so it
                // stays 1 until the save flow sets it to 0.
                if (pendingVideoShare == 1) {
                    ShareUtils.shareVideo(getActivity(), new File(targetPath + fileName));
                }
                // Message 114 hides loading and shows the saved message on the handler's thread.
                mainHandler.sendEmptyMessage(114);
            } else {
                hideLoading();
                showShort("\u89c6\u9891\u4fdd\u5b58\u5931\u8d25");
            }
        }
    }

    @Subscribe
    public void onRateRefreshSuccess(RateRefreshEvent event) {
        String normalRate = SPUtils.getInstance("sp_user_info").getString("user_normal_rate");
        String vipRate = SPUtils.getInstance("sp_user_info").getString("user_vip_rate");
        String superVipRate = SPUtils.getInstance("sp_user_info").getString("user_vip_super_rate");
        double normalD = 0, vipD = 0, superVipD = 0;
        try {
            if (!TextUtils.isEmpty(normalRate)) {
                normalD = Double.valueOf(normalRate);
            }
            if (!TextUtils.isEmpty(vipRate)) {
                vipD = Double.valueOf(vipRate);
            }
            if (!TextUtils.isEmpty(superVipRate)) {
                superVipD = Double.valueOf(superVipRate);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("\u500d\u7387\u8f6c\u6362\u51fa\u73b0\u5f02\u5e38" + e.getMessage());
        }
        couponsAdapter.setRates(normalD, vipD, superVipD);
        couponsAdapter.notifyDataSetChanged();
    }


    @Override
    public void onShareInfoLoaded(int requestCode, int position, Object data) {
        // Only requestCode 3 is handled. A null or empty list does nothing and leaves any loading
        // overlay showing.
        if (requestCode == 3) {
            List<GoodsShareInfoModel> list = (List<GoodsShareInfoModel>) data;
            if (list != null && list.size() > 0) {
                shareInfoModel = list.get(0);
                String content = coupons.get(position).getContent();
                // The short URL replaces the {{goods}} placeholder in the row content; without one
                // the content stays as it is.
                if (!TextUtils.isEmpty(shareInfoModel.getShortUrl())) {
                    content = coupons.get(position).getContent().replace("{{goods}}", shareInfoModel.getShortUrl());
                }
                String taokouling = coupons.get(position).getTaokoulingStr();
                if (!TextUtils.isEmpty(shareInfoModel.getTaoKouLing())) {
                    // Replaces every "********" in the row's stored string and writes the result
                    // back, so a later reply finds no marker to fill.
                    taokouling = taokouling.replace("********", shareInfoModel.getTaoKouLing());
                    coupons.get(position).setTaokoulingStr(taokouling);
                }
                coupons.get(position).setContent(content);
                couponsAdapter.notifyItemChanged(position);
                SPUtils.getInstance().put("copy_content", content);
                ClipboardUtils.copyText(content);
                showShort("\u6587\u6848\u590d\u5236\u6210\u529f");
                if (shareType == 2) {
                    final ArrayList<String> imageUrls = coupons.get(position).getImageUrls();
                    if (imageUrls != null && imageUrls.size() > 0) {
                        // With no picks, every image URL of the row is saved. With picks,
                        // savedFilePaths is cleared, the poster is made when the master image is
                        // picked, and the other picks are saved.
                        if (selectedImages.size() == 0) {
                            saveImages(coupons.get(position).getImageUrls());
                        } else if (selectedImages.size() > 0) {
                            savedFilePaths.clear();
                            if (coupons.get(position).getSearchGoodsInfo() != null && selectedImages.contains(coupons.get(position).getSearchGoodsInfo().getMasterGraph())) {
                                prepareShareImage(coupons.get(position).getSearchGoodsInfo(), shareInfoModel);
                            }
                            saveGoodsImages(position, selectedImages);
                        }
                    } else if (!TextUtils.isEmpty(coupons.get(position).getVideoUrl())) {
                        final String targetPath = StorageUtils.getVideoDir(getContext());
                        final String fileName = "hqyp" + new File(coupons.get(position).getVideoUrl()).getName();
                        //已经下载完的视频，直接打开分享，有文案的话同步复制文案
                        //没有下载完成，则代表这是第一次下载视频，下载完毕之后直接唤起分享
                        if (FileUtils.isFileExists(targetPath + fileName)) {
                            hideLoading();
                            ShareUtils.shareVideo(getActivity(), new File(targetPath + fileName));
                        } else {
                            // No showLoading is called first here; downloadVideo shows loading
                            // itself.
                            pendingVideoShare = 1;
                            downloadVideo(coupons.get(position).getVideoUrl());
                        }
                    }
                } else if (shareType == 3) {
                    SPUtils.getInstance().put("copy_content", coupons.get(position).getTaokoulingStr());
                    ClipboardUtils.copyText(coupons.get(position).getTaokoulingStr());
                } else if (shareType == 1 && coupons.get(position).getSearchGoodsInfo() != null && selectedImages.contains(coupons.get(position).getSearchGoodsInfo().getMasterGraph())) {
                    prepareShareImage(coupons.get(position).getSearchGoodsInfo(), shareInfoModel);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and drops queued messages 1 and 114, so no dialog opens and no
        // loading call runs after the fragment is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mainHandler.removeMessages(1);
        mainHandler.removeMessages(114);
    }
}
