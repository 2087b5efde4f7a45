/*
 * Maps a link string to one Intent and starts it. Web URLs and unmatched paths open the in-app web
 * view; the keyword before the first colon picks a native screen, and the colon-separated parts
 * after it become that screen's extras. Missing parts and non-numeric numbers raise unchecked
 * exceptions instead of falling back.
 */
package com.alnolin.hqts.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.ui.collectionGoods.MyCollectionActivity;
import com.alnolin.hqts.ui.findOrder.FindOrderActivity;
import com.alnolin.hqts.ui.goodsDetail.GoodsDetailActivity;
import com.alnolin.hqts.ui.invite.InviteFriendActivity;
import com.alnolin.hqts.ui.limitShopping.LimitSHoppingActivity;
import com.alnolin.hqts.ui.localwebView.LocalWebViewActivity;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.alnolin.hqts.ui.search.SearchActivity;
import com.alnolin.hqts.ui.vipUpdate.VipUpdateActivity;

/**
 * Opens the target of a server link (banner, nav tab, marquee, icon) or of an H5 page's goToPage.
 * <ul>
 * <li>{@code http://...} / {@code https://...}: the web page in LocalWebViewActivity;</li>
 * <li>{@code limit}: the limited-time sale list; {@code activity:<activityId>}: an activity's goods;</li>
 * <li>{@code search} or {@code search:<searchType>} (1 = 拼多多, 2 = 淘宝): the search screen;</li>
 * <li>{@code goods:<goodsId>:<platform>:<isMerchants>}: a goods detail;</li>
 * <li>{@code vip}, {@code invite}, {@code collect}, {@code findOrder}, {@code login}: those screens;</li>
 * <li>anything else: an H5 page path under the web base URL (e.g. {@code weal_1}).</li>
 * </ul>
 * An empty or malformed link throws an unchecked exception; callers show "参数错误，无法跳转".
 */
public class JumpUtils {

    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("empty jump url");
        }
        // Trimmed before splitting, so surrounding whitespace neither breaks the keyword match nor
        // reaches the web URL.
        String link = url.trim();
        // String.split drops trailing empty parts, so "activity:" yields one part and is rejected,
        // while "search:" opens search with no type.
        String[] parts = link.split(":");
        String key = parts[0];
        Intent intent;
        // Tested before the keywords because a URL's colon would otherwise make parts[0] "http" or
        // "https" and send it to the fallback.
        if (link.startsWith("http://") || link.startsWith("https://")) {
            intent = webIntent(context, link);
        } else if ("limit".equals(key)) {
            // The same screen serves both limit and activity links, told apart by pageType 1 or 2;
            // extra parts after "limit" are ignored.
            intent = new Intent(context, LimitSHoppingActivity.class);
            intent.putExtra("pageType", 1);
        } else if ("activity".equals(key)) {
            if (parts.length < 2 || TextUtils.isEmpty(parts[1])) {
                throw new IllegalArgumentException("no activity id: " + url);
            }
            intent = new Intent(context, LimitSHoppingActivity.class);
            intent.putExtra("pageType", 2);
            intent.putExtra("activityId", parts[1]);
        } else if ("search".equals(key)) {
            intent = new Intent(context, SearchActivity.class);
            if (parts.length > 1) {
                // A non-numeric type such as "search:abc" throws NumberFormatException.
                intent.putExtra("searchType", Integer.parseInt(parts[1]));
            }
        } else if ("goods".equals(key)) {
            if (parts.length < 4) {
                throw new IllegalArgumentException("incomplete goods link: " + url);
            }
            intent = new Intent(context, GoodsDetailActivity.class);
            // Example: "goods:123:1:0" gives id "123", platform 1 and merchants flag 0; parts past
            // the fourth are ignored.
            intent.putExtra("goods_id", parts[1]);
            intent.putExtra("goods_platform", Integer.parseInt(parts[2]));
            intent.putExtra("goods_ismerchants", Integer.parseInt(parts[3]));
        } else if ("vip".equals(key)) {
            intent = new Intent(context, VipUpdateActivity.class);
        } else if ("invite".equals(key)) {
            intent = new Intent(context, InviteFriendActivity.class);
        } else if ("collect".equals(key)) {
            intent = new Intent(context, MyCollectionActivity.class);
        } else if ("findOrder".equals(key)) {
            intent = new Intent(context, FindOrderActivity.class);
        } else if ("login".equals(key)) {
            intent = new Intent(context, LoginActivity.class);
        } else {
            // One leading slash is removed, so "/weal_1" and "weal_1" build the same address.
            intent = webIntent(context, EricApp.getWebBaseUrl() + (link.startsWith("/") ? link.substring(1) : link));
        }
        // Starting an activity from an application or service context needs a new task; otherwise
        // Android refuses to start it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent webIntent(Context context, String url) {
        Intent intent = new Intent(context, LocalWebViewActivity.class);
        intent.putExtra("url", url);
        // Every web link gets an empty title extra.
        intent.putExtra("title", "");
        return intent;
    }
}
