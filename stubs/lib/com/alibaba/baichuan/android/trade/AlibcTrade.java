// Stands in for Alibaba Baichuan (com.alibaba.baichuan.android.trade.AlibcTrade): opens the page with an ACTION_VIEW intent.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

/**
 * Opens the URL with an ACTION_VIEW intent (the Taobao app when it handles the link, a browser
 * otherwise) and reports the outcome: onTradeSuccess when an app took it, onFailure(-1, ...) when
 * nothing could open it. Returns 0 or -1 to match.
 */
public class AlibcTrade {

    public static int openByUrl(Activity activity, String identity, String url, WebView webView,
                                WebViewClient webViewClient, WebChromeClient webChromeClient,
                                AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                Map<String, String> trackParams, AlibcTradeCallback callback) {
        return open(activity, url, callback);
    }

    private static int open(Activity activity, String url, AlibcTradeCallback callback) {
        if (url == null || url.length() == 0) {
            if (callback != null) {
                callback.onFailure(-1, "url is empty");
            }
            return -1;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onFailure(-1, e.getMessage());
            }
            return -1;
        }
        if (callback != null) {
            callback.onTradeSuccess(new AlibcTradeResult());
        }
        return 0;
    }
}
