/*
 * Loads a site page (the app's base URL plus "weal_1") into an AgentWeb view and exposes Java
 * methods to the page's JavaScript. Most bridge methods first check isAppPage, which compares
 * pageUrl, recorded by the WebViewClient on every page start, against the base URL. Image sharing
 * runs shareImage, then Handler message 112, then loadImage, which either reuses a cached file or
 * calls downloadImage, which fetches with Glide and calls copyFile, then message 1, then
 * showShareDialog. The imagePath field carries the prepared file between these steps. Load errors
 * post message 111, which switches the loading layout to its no-network state.
 */
package com.alnolin.hqts.ui.welfare;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.base.BaseFragment;
import com.alnolin.hqts.listener.ShareTypeListener;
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
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.weavey.loading.lib.LoadingLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class WelfareFragment extends BaseFragment {
    @BindView(R.id.tv_status_bar)
    TextView mTitleStatusBar;
    @BindView(R.id.webContent)
    FrameLayout mWebContent;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    private AgentWeb agentWeb;
    /**
     * Built once when the fragment is constructed; it is also the first value of pageUrl, so the
     * site check passes before any onPageStarted call.
     */
    String welfareUrl = EricApp.getBaseUrl() + "weal_1";
    //当前页面地址，js接口只对本站页面（EricApp.getBaseUrl()下）开放
    private volatile String pageUrl = welfareUrl;
    /**
     * Last prepared image file, set by loadImage on a cache hit or by downloadImage after the
     * copy; the share listener reads it when the user picks a target.
     */
    private String imagePath;
    /**
     * Cleared and refilled on every share choice, so it holds exactly the current imagePath.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Created without an explicit Looper, so it delivers on the thread that constructs the
     * fragment; bridge calls and Glide results post here instead of doing the work where they
     * arrive.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111://加载失败
                    // The view binding can be cleared while a 111 message is still queued, so the
                    // null check avoids touching a released view.
                    if (loadingLayout != null) {
                        loadingLayout.setStatus(LoadingLayout.No_Network);
                    }
                    break;
                case 112://下载图片
                    loadImage((String) msg.obj);
                    break;

                case 1://下载图片成功
                    showShareDialog();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The cache file name is the stored user id followed by the last path segment of url; for
     * example, user "42" and ".../img/a.jpg" give "42a.jpg" in the image cache directory. An
     * existing file is shared without downloading again.
     */
    private void loadImage(String url) {
        showLoading();
        String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
        String filePath = StorageUtils.getImageCacheDir(getContext()) + File.separator;
        // File.getName keeps everything after the last '/', so any query string in the URL becomes
        // part of the cached name.
        String fileName = userId + new File(url).getName();
        if (FileUtils.isFileExists(filePath + fileName)) {//文件已经存在
            hideLoading();
            LogUtils.e("缓存图片");
            imagePath = filePath + fileName;
            showShareDialog();
        } else {//下载
            downloadImage(url, fileName, filePath);
        }
    }

    /**
     * 文件分享
     */
    private void showShareDialog() {
        // Hiding the loading view here covers the download path, where loadImage showed it and
        // nothing else has hidden it yet.
        hideLoading();
        BottomShareDialog shareDialog = new BottomShareDialog();
        shareDialog.setOnShareTypeListener(new ShareTypeListener() {
            @Override
            public void onShareType(int shareType) {
                // The path is read when the user taps a share type, not when the dialog is built,
                // so it uses whatever imagePath holds at that moment.
                imagePaths.clear();
                imagePaths.add(imagePath);
                ArrayList<File> imageList = new ArrayList<>();
                for (String path : imagePaths) {
                    imageList.add(new File(path));
                }
                switch (shareType) {
                    // Type 1 goes to the system share, type 3 to QQ, type 4 to Qzone, and type 2
                    // to WeChat, which takes only one file.
                    case 1:
                        ShareUtils.shareImages(getActivity(), imageList);
                        break;
                    case 2:
                        if (imageList.size() > 0 && imageList.size() <= 1) {
                            WeChatShareUtils.shareImage(getActivity(),
                                    imageList.get(0),
                                    "",
                                    new ShareCallback() {
                                        @Override
                                        protected void shareSuccess() {
                                        }

                                        @Override
                                        protected void shareFailed(String error) {
                                        }
                                    });
                        } else {
                            showShort("朋友圈不能分享多张图片，请先保存后手动发朋友圈");
                        }
                        break;
                    case 3:
                        ShareUtils.shareImagesToQQ(getActivity(), imageList);
                        break;
                    case 4:
                        ShareUtils.shareImagesToQzone(getActivity(), imageList);
                        break;
                    default:
                        break;
                }
            }
        });
        shareDialog.show(getChildFragmentManager(), "BottomShareDialog");
        hideLoading();
    }


    /**
     * Copies the whole source with one FileChannel.transferFrom call of in.size() bytes from
     * position 0. Any exception, such as a missing source or an unwritable target, prints the
     * stack trace and returns false. The finally block closes both channels, and errors while
     * closing are only logged and do not change the returned result.
     */
    public boolean copyFile(String oldPath, String newPath) {
        FileChannel in = null;
        FileChannel out = null;
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(oldPath);
            in = inStream.getChannel();
            outStream = new FileOutputStream(newPath);
            out = outStream.getChannel();
            out.transferFrom(in, 0, in.size());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.e("图片复制错误");
            }
        }
    }

    /**
     * 下载图片到本地
     *
     * @param url
     */
    private void downloadImage(String url, String fileName, String filePath) {
        // Glide's asFile fetches the image into Glide's own cache and hands back that File.
        // Binding the request to this fragment lets Glide drop it when the fragment's lifecycle
        // ends.
        Glide.with(this)//
                .asFile()//
                .load(url).apply(new RequestOptions())
                .into(new SimpleTarget<File>() {

                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        LogUtils.e("FilePath==>" + resource.getAbsolutePath());
                        // Rebuilt from the same cache directory and fileName that loadImage
                        // checks, so the next share of this URL hits the cache.
                        String newFilePath = StorageUtils.getImageCacheDir(getContext()) + File.separator + fileName;
                        // A failed copy can leave a partial file, so it is deleted before the
                        // failure path runs; otherwise loadImage would later treat it as a valid
                        // cached image.
                        if (!copyFile(resource.getAbsolutePath(), newFilePath)) {
                            FileUtils.delete(newFilePath);
                            onLoadFailed(null);
                            return;
                        }
                        imagePath = newFilePath;
                        // Sends message 1 so that showShareDialog runs on the handler's thread
                        // rather than inside the Glide callback.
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
    protected int getLayoutId() {
        return R.layout.fragment_welfare;
    }

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(View v) {
        // The spacer is sized to the system status bar height. The cast requires the spacer's
        // parent to be a LinearLayout.
        LinearLayout.LayoutParams statusParams = (LinearLayout.LayoutParams) mTitleStatusBar.getLayoutParams();
        statusParams.height = BarUtils.getStatusBarHeight();
        mTitleStatusBar.setLayoutParams(statusParams);
        LogUtils.e("barH+" + BarUtils.getStatusBarHeight());


        //统计fragment统计
        MobclickAgent.onEvent(getContext(), "WelfareFragment");

        // Starts in the success state so the web view is visible while the first page loads.
        loadingLayout.setStatus(LoadingLayout.Success);
        agentWeb = AgentWeb.with(getActivity())//
                .setAgentWebParent(mWebContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//
                .useDefaultIndicator()//
                .defaultProgressBarColor()
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                        // The alert text is shown as a toast, and the default handling still runs
                        // afterwards.
                        showShort(message);
                        return super.onJsAlert(view, url, message, result);
                    }
                })
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Updated on every page start, including redirects and links to other
                        // sites; isAppPage depends on this value.
                        pageUrl = url;
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        // Both the request-based and the older error-code overloads post 111, so
                        // the no-network state appears whichever one WebView calls. The
                        // request-based overload also fires for failed sub-resources of a page.
                        handler.sendEmptyMessage(111);

                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        handler.sendEmptyMessage(111);
                    }
                }).createAgentWeb()//
                .ready()
                .go(welfareUrl);
        agentWeb.getAgentWebSettings().getWebSettings().setMinimumFontSize(1);

        // The same bridge class is registered under "JSClass" through AgentWeb and again under
        // each method's own name, so a page call such as shareImage.shareImage(...) also works.
        // Each instance holds no state of its own and reads the fragment's fields.
        agentWeb.getJsInterfaceHolder().addJavaObject("JSClass", new localFunction());
        agentWeb.getWebCreator().get().addJavascriptInterface(new localFunction(), "getUserInfo");
        agentWeb.getWebCreator().get().addJavascriptInterface(new localFunction(), "goToPage");
        agentWeb.getWebCreator().get().addJavascriptInterface(new localFunction(), "openJDUrl");
        agentWeb.getWebCreator().get().addJavascriptInterface(new localFunction(), "shareJDUrl");
        agentWeb.getWebCreator().get().addJavascriptInterface(new localFunction(), "shareImage");
        agentWeb.getWebCreator().get().addJavascriptInterface(new localFunction(), "shareVideoInfo");
        agentWeb.getWebCreator().get().addJavascriptInterface(new localFunction(), "loginApp");
        agentWeb.getWebCreator().get().addJavascriptInterface(new localFunction(), "getVersion");
        agentWeb.getWebCreator().get().addJavascriptInterface(new localFunction(), "openMiniProgram");

        // Reload returns the layout to the success state first so the web view is shown again
        // while the current page reloads.
        loadingLayout.setOnReloadListener(
                v1 -> {
                    loadingLayout.setStatus(LoadingLayout.Success);
                    agentWeb.getLoader().reload();
                });
    }


    /**
     * 当前页面是否本站页面；其他网站的页面拿不到用户信息，也不能跳转、分享
     */
    private boolean isAppPage() {
        // Plain string-prefix match of the last started URL against the base URL; a null URL
        // counts as off-site.
        return pageUrl != null && pageUrl.startsWith(EricApp.getBaseUrl());
    }

    class localFunction {
        @JavascriptInterface
        public String getUserInfo() {
            // Off-site pages get an empty string, the same value returned when the user is not
            // logged in.
            if (!isAppPage()) return "";
            String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
            String userToken = SPUtils.getInstance("sp_user_info").getString("user_token");
            String appVersion = String.valueOf(AppUtils.getAppVersionCode());
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userToken)) {
                // Builds by hand a JSON object with three string fields, only when both the id and
                // the token are stored.
                return "{" +
                        "\"userId\":" + "\"" + userId + "\"" + "," +
                        "\"userToken\":" + "\"" + userToken + "\"" + "," +
                        "\"appVersion\":" + "\"" + appVersion + "\"" +
                        "}";
            } else {
                showShort(getResources().getString(R.string.login_first));
                return "";
            }
        }

        @JavascriptInterface
        public void goToPage(String pagePath) {
            if (!isAppPage()) return;
            LogUtils.e(pagePath);
            try {
                // Any exception thrown while opening the path is turned into a toast instead of
                // escaping into the bridge call.
                JumpUtils.openUrl(getContext(), pagePath);
            } catch (Exception e) {
                showShort("参数错误，无法跳转");
            }
        }

        @JavascriptInterface
        public void openJDUrl(String skuId) {
            // Only logs the value; nothing is opened.
            LogUtils.e("shareVideoInfo" + skuId);
        }

        @JavascriptInterface
        public void shareJDUrl(String url, String title, String desc, String shareImg) {
            if (!isAppPage()) return;
            LogUtils.e("shareVideoInfo" + url + "title=" + title);

            // Type 1 shares the link to a WeChat chat with its title and description; type 2
            // shares it to WeChat Moments. Other types do nothing.
            BottomShareDialog shareDialog = new BottomShareDialog();
            shareDialog.setOnShareTypeListener((shareType) -> {
                switch (shareType) {
                    case 1:
                        WeChatShareUtils.shareWebToSession(getActivity(),
                                title,
                                desc,
                                url,
                                shareImg,
                                new ShareCallback() {
                                    @Override
                                    protected void shareSuccess() {
                                        showShort("分享成功");
                                    }

                                    @Override
                                    protected void shareFailed(String error) {
                                        showShort("分享失败");
                                    }
                                });
                        break;
                    case 2:
                        // For Moments, desc is passed as both the title and the description.
                        WeChatShareUtils.shareWebToTimeline(getActivity(),
                                desc,
                                desc,
                                url,
                                shareImg,
                                new ShareCallback() {
                                    @Override
                                    protected void shareSuccess() {
                                        showShort("分享成功");
                                    }

                                    @Override
                                    protected void shareFailed(String error) {
                                        showShort("分享失败");
                                    }
                                });
                        break;

                    default:
                        break;
                }
            });
            shareDialog.show(getChildFragmentManager(), "BottomShareDialog");
        }

        @JavascriptInterface
        public void shareImage(String url, String platformId) {
            if (!isAppPage()) return;
            if (TextUtils.isEmpty(url)) {
                showShort("分享图片有误，请稍后再试");
            } else {
                LogUtils.e("url==>" + url);
                // When checkPermission reports false, nothing is posted and the page has to call
                // again.
                if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , getResources().getString(R.string.permission_tip_storage))) {
                    return;
                }
                // Message 112 carries the URL to loadImage, so showing the loading view and
                // starting Glide happen on the handler's thread.
                Message message = new Message();
                message.obj = url;
                message.what = 112;
                handler.sendMessage(message);
            }
        }

        @JavascriptInterface
        public void shareVideoInfo(String accessToken, String title, String desc, String image, String url, int shareType) {
            // Only logs the title; nothing is shared.
            LogUtils.e("shareVideoInfo" + title);
        }

        @JavascriptInterface
        public void loginApp() {
            String userId = SPUtils.getInstance("sp_user_info").getString("user_id");
            if (TextUtils.isEmpty(userId)) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                showShort("账户已登录");
            }
        }

        @JavascriptInterface
        public String getVersion() {
            // Version code as a decimal string, for any page.
            return String.valueOf(AppUtils.getAppVersionCode());
        }

        @JavascriptInterface
        public void openMiniProgram(String jdPath) {
            if (!isAppPage()) return;
            // A new WeChat API object is created on each call. The mini-program path gets the
            // share type and the stored invite code appended as query parameters.
            final IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
            req.path = jdPath + "?sharetype=share&invitationCode=" + SPUtils.getInstance("sp_user_info").getString("user_invite_code");
            req.miniprogramType = 0;
            api.sendReq(req);
        }
    }
}
