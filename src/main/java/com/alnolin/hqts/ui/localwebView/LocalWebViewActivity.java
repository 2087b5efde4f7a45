/*
 * Shows the web page named by the "url" extra in an AgentWeb view and exposes Java methods to that
 * page's script. initView sizes the status-bar spacer, loads the page, updates pageUrl on every
 * page start and registers localFunction under several names. Most bridge methods do nothing
 * unless isAppPage accepts the current pageUrl. Image sharing runs shareImage → handler message
 * 112 → loadImage → a cached file or downloadImage → copyFile → message 1 → showShareDialog, with
 * imagePath carrying the file between steps. onDestroy tears down the web view and deletes the
 * cached images and their media-store rows.
 */
package com.alnolin.hqts.ui.localwebView;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.listener.ShareTypeListener;
import com.alnolin.hqts.ui.goodsDetail.GoodsDetailActivity;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.alnolin.hqts.ui.widget.dialog.BottomShareDialog;
import com.alnolin.hqts.utils.StorageUtils;
import com.alnolin.hqts.utils.ShareUtils;
import com.alnolin.hqts.utils.ShareCallback;
import com.alnolin.hqts.utils.JumpUtils;
import com.alnolin.hqts.utils.WeChatShareUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.ChromeClientCallbackManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * H5WebView
 */
public class LocalWebViewActivity extends BaseActivity {

    @BindView(R.id.webContent)
    FrameLayout mWebContent;
    @BindView(R.id.tv_status_bar)
    TextView mTitleStatusBar;
    @BindView(R.id.tv_layout_title)
    TextView mTitle;

    private AgentWeb agentWeb;
    /**
     * The address first loaded; pageUrl starts from it and then follows navigation.
     */
    private String url;
    //当前页面地址，js接口只对本站页面（EricApp.getBaseUrl()下）开放
    private volatile String pageUrl;
    //下载图片的路径path
    private String imagePath;
    //分享图片
    private ArrayList<String> shareImagePaths = new ArrayList<>();

    /**
     * JavascriptInterface methods are called on a WebView thread, not the UI thread, so shareImage
     * posts here to do its work on this handler's thread. Message 112 carries the image URL in obj
     * and starts loadImage; message 1 opens the share dialog once imagePath is set.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showShareDialog();
            } else if (msg.what == 112) {
                loadImage((String) msg.obj);
            }

        }
    };

    @Override
    protected void initView() {
        // Reports a Umeng analytics event keyed by the activity's name each time the page opens.
        MobclickAgent.onEvent(this, "LocalWebViewActivity");

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mTitleStatusBar.getLayoutParams(); //取控件textView当前的布局参数
        linearParams.height = BarUtils.getStatusBarHeight();// 控件的高设成状态栏高度
        mTitleStatusBar.setLayoutParams(linearParams); //使设置好的布局参数应用到控件mTitleStatusBar
        // Requires the launching intent to carry extras; getExtras() is dereferenced directly.
        url = getIntent().getExtras().getString("url");
        // Seeds pageUrl so isAppPage works for bridge calls made before the first onPageStarted.
        pageUrl = url;
        LogUtils.e(url);
        String title = getIntent().getExtras().getString("title");
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(mWebContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator() //进度条
                .defaultProgressBarColor() //默认进度条颜色
                .setReceivedTitleCallback(new ChromeClientCallbackManager.ReceivedTitleCallback() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        // The page's own title replaces any title passed in the intent once it
                        // arrives.
                        mTitle.setText(title);
                    }
                }).setWebViewClient(new WebViewClient() {
                    // Newer platforms call this request-based overload and older ones the string
                    // overload below; both apply the same rule.
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        String loadUrl = request.getUrl().toString();
                        LogUtils.e("url=" + loadUrl);
                        // Anything not starting with "http" is swallowed by returning true, which
                        // stops the WebView from loading it. Because "https" also starts with
                        // "http", both web schemes pass while other schemes stay on the current
                        // page.
                        if (!loadUrl.startsWith("http")) {
                            //非http链接不加载
                            return true;
                        } else {
                            return super.shouldOverrideUrlLoading(view, request);
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) {
                        LogUtils.e("url=" + loadUrl);
                        if (!loadUrl.startsWith("http")) {
                            //非http链接不加载
                            return true;
                        } else {
                            return super.shouldOverrideUrlLoading(view, loadUrl);
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String loadUrl, Bitmap favicon) {
                        super.onPageStarted(view, loadUrl, favicon);
                        // Runs on every navigation, including redirects and links inside the page,
                        // so the bridge checks always use the page now being shown; volatile
                        // because bridge threads read it.
                        pageUrl = loadUrl;
                    }
                })
                .setWebChromeClient(new WebChromeClient(){
                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                        // The alert text is also shown as a toast, and the default alert handling
                        // still runs through super.
                        showShort(message);
                        return super.onJsAlert(view, url, message, result);
                    }
                })
                .createAgentWeb()
                .ready()
                .go(url);
        //设置最小字号
        agentWeb.getAgentWebSettings().getWebSettings().setMinimumFontSize(1);

        // Registers a bridge object under "JSClass" through AgentWeb, and then under each method's
        // name. Every name exposes the whole localFunction class, so script can call, for example,
        // goToPage.goToPage(...). The instances hold no state of their own and all act on this
        // activity.
        agentWeb.getJsInterfaceHolder().addJavaObject("JSClass", new localFunction());
        //注册供js调用的本地对象
        agentWeb.getWebCreator().get().addJavascriptInterface(new localFunction(), "getUserInfo");
        agentWeb.getWebCreator().get().addJavascriptInterface(new localFunction(), "goToPage");
        agentWeb.getWebCreator().get().addJavascriptInterface(new localFunction(), "openJDUrl");
        agentWeb.getWebCreator().get().addJavascriptInterface(new localFunction(), "shareJDUrl");
        agentWeb.getWebCreator().get().addJavascriptInterface(new localFunction(), "shareImage");
        agentWeb.getWebCreator().get().addJavascriptInterface(new localFunction(), "shareVideoInfo");
        agentWeb.getWebCreator().get().addJavascriptInterface(new localFunction(), "loginApp");
        agentWeb.getWebCreator().get().addJavascriptInterface(new localFunction(), "getVersion");
        agentWeb.getWebCreator().get().addJavascriptInterface(new localFunction(), "openMiniProgram");
        agentWeb.getWebCreator().get().addJavascriptInterface(new localFunction(), "openGoodsDetail");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_webview;
    }

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        return null;
    }

    @OnClick(R.id.iv_layout_left)
    public void onViewClick(View view) {
        if (view.getId() == R.id.iv_layout_left) {
            // back() is false when the web view has no history to go back to; only then does the
            // activity itself close.
            if (!agentWeb.back()) {
                onBackPressed();
            }
        }
    }

    //返回按钮监听
    @Override
    public void onBackPressed() {
        // The hardware back key follows the same rule: web history first, then leave the activity.
        if (!agentWeb.back()) {
            super.onBackPressed();
        }
    }

    /**
     * 当前页面是否本站页面；其他网站的页面拿不到用户信息，也不能跳转、分享
     */
    private boolean isAppPage() {
        // A plain prefix test against the base URL; when pageUrl is null it returns false, so
        // every gated bridge method returns early.
        return pageUrl != null && pageUrl.startsWith(EricApp.getBaseUrl());
    }

    class localFunction {
        @JavascriptInterface
        public void openGoodsDetail(String goods_id, String goods_platform, String goods_ismerchants) {
            if (!isAppPage()) return;
            Intent intent = new Intent(LocalWebViewActivity.this, GoodsDetailActivity.class);
            intent.putExtra("goods_id", goods_id);
            // Both platform strings must be decimal integers; Integer.parseInt throws on anything
            // else, for example an empty string.
            intent.putExtra("goods_platform", Integer.parseInt(goods_platform));
            intent.putExtra("goods_ismerchants", Integer.parseInt(goods_ismerchants));
            startActivity(intent);
        }

        @JavascriptInterface
        public String getUserInfo() {
            // Script gets "" both for pages outside the app's base URL and when no user is stored,
            // so it cannot tell these cases apart.
            if (!isAppPage()) return "";
            String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
            String userToken = SPUtils.getInstance("sp_user_info").getString("user_token");
            String appVersion = String.valueOf(AppUtils.getAppVersionCode());

            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userToken)) {
                // Builds the JSON by string concatenation, with all three values as strings.
                // Example: user id 42, token abc and version code 7 give
                // {"userId":"42","userToken":"abc","appVersion":"7"}.
                return "{\"userId\":\"" + userId + "\",\"userToken\":\"" + userToken + "\",\"appVersion\":\"" + appVersion + "\"}";
            }
            showShort(getResources().getString(R.string.login_first));
            return "";

        }

        @JavascriptInterface
        public void goToPage(String skipTo) {
            if (!isAppPage()) return;
            LogUtils.e(skipTo);
            try {
                // Any exception from JumpUtils, such as a malformed target, ends in a toast
                // instead of reaching the WebView.
                JumpUtils.openUrl(LocalWebViewActivity.this, skipTo);
            } catch (Exception e) {
                showShort("参数错误，无法跳转");
            }
        }

        /**
         * 仅记录京东链接
         */
        @JavascriptInterface
        public void openJDUrl(String subId) {
            // Not gated by isAppPage; it only writes the value to the log.
            LogUtils.e(subId);
        }

        /**
         * 分享京东商品链接
         */
        @JavascriptInterface
        public void shareJDUrl(String url, String title, String content, String shareImg) {
            if (!isAppPage()) return;
            LogUtils.e(url + content);
            BottomShareDialog shareDialog = new BottomShareDialog();
            shareDialog.setOnShareTypeListener(new ShareTypeListener() {
                @Override
                public void onShareType(int type) {
                    // Type 1 shares to a WeChat chat with the given title; type 2 shares to
                    // Moments with content used as both title and description. Any other type does
                    // nothing.
                    switch (type) {
                        case 1:
                            WeChatShareUtils.shareWebToSession(LocalWebViewActivity.this, title, content, url, shareImg, new ShareCallback(){
                                @Override
                                protected void shareSuccess() {
                                    showShort("分享成功");
                                }

                                @Override
                                protected void shareFailed(String msg) {
                                    showShort("分享失败");
                                }
                            });
                            break;
                        case 2:
                            WeChatShareUtils.shareWebToTimeline(LocalWebViewActivity.this, content, content, url, shareImg, new ShareCallback(){
                                @Override
                                protected void shareSuccess() {
                                    showShort("分享成功");
                                }

                                @Override
                                protected void shareFailed(String msg) {
                                    showShort("分享失败");
                                }
                            });
                            break;
                    }

                }
            });
            shareDialog.show(getSupportFragmentManager(), "BottomShareDialog");
        }

        /**
         * 分享图片文件
         *
         * @param url       文件地址
         */
        @JavascriptInterface
        public void shareImage(String url, String platformId) {
            if (!isAppPage()) return;
            if (TextUtils.isEmpty(url)) {
                showShort("分享图片有误，请稍后再试");
                return;
            }
            LogUtils.e("url==>" + url);

            // Returns early when checkPermission reports that storage write permission is missing.
            if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getResources().getString(R.string.permission_tip_storage)))
                return;
            // Hands the URL to the handler as message 112, so loadImage runs on the handler's
            // thread rather than the bridge thread.
            Message msg = new Message();
            msg.obj = url;
            msg.what = 112;
            handler.sendMessage(msg);
        }

        /**
         * 仅记录视频地址
         */
        @JavascriptInterface
        public void shareVideoInfo(String url, String title, String content, String cover, String platformId, int platform) {
            LogUtils.e(url);
        }

        /**
         * 登录app
         */
        @JavascriptInterface
        public void loginApp() {
            // Not gated by isAppPage. It opens the login screen only when no user id is stored;
            // otherwise it only shows a toast.
            String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
            if (TextUtils.isEmpty(userId)) {
                startActivity(new Intent(LocalWebViewActivity.this, LoginActivity.class));
            } else {
                showShort("账户已登录");
            }
        }

        /**
         * 获取app版本号
         */
        @JavascriptInterface
        public String getVersion() {
            return String.valueOf(AppUtils.getAppVersionCode());
        }

        @JavascriptInterface
        public void openMiniProgram(String path) {
            if (!isAppPage()) return;
            // A new WeChat API object is created on every call; nothing is cached between calls.
            IWXAPI api = WXAPIFactory.createWXAPI(LocalWebViewActivity.this, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
            // Appends a query to the script's path. For example, "pages/index" with invite code X
            // becomes "pages/index?sharetype=share&invitationCode=X". An unset code yields
            // whatever SPUtils returns for a missing key.
            req.path = path + "?sharetype=share&invitationCode=" + SPUtils.getInstance("sp_user_info").getString("user_invite_code");                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = 0;// 正式版
            api.sendReq(req);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (agentWeb != null) {
            agentWeb.clearWebCache();
            agentWeb.getWebLifeCycle().onDestroy();
        }
        // Drops any pending download request so loadImage does not start after the activity is
        // gone.
        handler.removeMessages(112);
        //删除图片
        try {
            String cacheDir = StorageUtils.getImageCacheDir(this);
            FileUtils.deleteAllInDir(cacheDir);
            //删除媒体数据库
            String where = MediaStore.Images.Media.DATA + " like \"%" + cacheDir + "%\"";
            int rowsDeleted = getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, null);
            LogUtils.e("删除成功==》" + rowsDeleted);
        } catch (Exception e) {
            // Cleanup failures are only logged; destruction continues either way.
            LogUtils.e(e.toString());
        }
    }

    /**
     * 下载图片地址
     */
    private void loadImage(String url) {
        // The loading indicator stays up until showShareDialog or a failure path hides it.
        showLoading();

        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        //真实的路径
        String filePath = StorageUtils.getImageCacheDir(this) + File.separator;
        //文件名称
        String fileName = userId + new File(url).getName();
        // A file already in the cache is reused: no download happens and the dialog opens at once.
        if (FileUtils.isFileExists(filePath + fileName)) {
            hideLoading();

            LogUtils.e("缓存图片");
            imagePath = filePath + fileName;
            showShareDialog();
            return;
        }
        downloadImage(url, fileName, filePath);
    }

    /**
     * 显示底部分享弹窗
     */
    private void showShareDialog() {
        hideLoading();
        BottomShareDialog shareDialog = new BottomShareDialog();
        shareDialog.setOnShareTypeListener(new ShareTypeListener() {
            @Override
            public void onShareType(int type) {
                // The list is rebuilt on every pick, so it always holds exactly one path, the
                // current imagePath.
                shareImagePaths.clear();
                shareImagePaths.add(imagePath);
                ArrayList<File> files = new ArrayList<>();
                for (String s : shareImagePaths) {
                    files.add(new File(s));
                }
                switch (type) {
                    // Type 1 goes through ShareUtils.shareImages, type 3 to QQ and type 4 to
                    // Qzone, each with the same one-file list.
                    case 1:
                        ShareUtils.shareImages(LocalWebViewActivity.this, files);
                        break;
                    case 2:
                        // The condition holds only for exactly one file, which the list built
                        // above always has; the callbacks are empty, so success and failure show
                        // nothing.
                        if (files.size() > 0 && files.size() <= 1) {//朋友圈只能分享单图
                            WeChatShareUtils.shareImage(LocalWebViewActivity.this, files.get(0), "", new ShareCallback() {

                                @Override
                                protected void shareSuccess() {

                                }

                                @Override
                                protected void shareFailed(String msg) {

                                }
                            });
                        } else {
                            showShort("朋友圈不能分享多张图片，请先保存后手动发朋友圈");
                        }
                        break;
                    case 3:
                        ShareUtils.shareImagesToQQ(LocalWebViewActivity.this, files);
                        break;
                    case 4:
                        ShareUtils.shareImagesToQzone(LocalWebViewActivity.this, files);
                        break;
                }

            }
        });
        shareDialog.show(getSupportFragmentManager(), "BottomShareDialog");
        hideLoading();

    }

    /**
     * 复制图片文件
     *
     * @param oldPath$Name String 原文件路径+文件名 如：data/user/0/com.test/files/abc.jpg
     * @param newPath$Name String 复制后路径+文件名 如：data/user/0/com.test/cache/abc.jpg
     * @return 是否复制成功
     */
    public boolean copyFile(String oldPath$Name, String newPath$Name) {
        // Returns true only when the whole transfer completes without an exception.
        // FileOutputStream truncates an existing target, so a cached file of the same name is
        // overwritten.
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(oldPath$Name).getChannel();
            outChannel = new FileOutputStream(newPath$Name).getChannel();
            // Copies from position 0 for the source's full size into the new file.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Close failures are logged but do not change the value already returned.
            try {
                if (inChannel != null) {
                    inChannel.close();
                }

                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.e("图片错误复制");
            }
        }
    }

    /**
     * 下载图片
     *
     * @param url      图片Url
     * @param fileName 保存文件名称
     */
    private void downloadImage(String url, String fileName, String filePath) {
        RequestOptions options = new RequestOptions();
        // asFile() makes Glide deliver its own downloaded file for the URL, which is then copied
        // into the app's image cache under fileName.
        Glide.with(this).asFile().load(url)
                .apply(options)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File source, Transition<? super File> transition) {
                        saveDownloadedImage(source, transition);
                    }

                    public void saveDownloadedImage(File resource, Transition<? super File> transition) {
                        LogUtils.e("FilePath==>" + resource.getAbsolutePath());

                        // Builds the same cache-dir plus fileName path that loadImage checked, so
                        // the next request for this URL and user finds it there.
                        String filePath = StorageUtils.getImageCacheDir(LocalWebViewActivity.this) + File.separator + fileName;
                        if (!copyFile(resource.getAbsolutePath(), filePath)) {
                            // Deletes a partial copy so a later loadImage does not mistake it for
                            // a finished cached file.
                            FileUtils.delete(filePath);
                            // Uses the same failure path as a failed download: it hides loading
                            // and shows a toast.
                            onLoadFailed(null);
                            return;
                        }
                        imagePath = filePath;

                        // The stored imagePath is what showShareDialog shares when the user picks
                        // a target.
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        hideLoading();
                        showShort("分享图片有误，请稍后再试");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to Umeng's share API so the share SDK receives the result of the
        // app it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
