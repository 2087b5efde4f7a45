/*
 * Builds WeChat OpenSDK messages and hands them to the installed WeChat app. Each public entry
 * creates and registers a fresh IWXAPI. It reports an error through the callback and stops when
 * WeChat is absent. Otherwise it assembles a WXMediaMessage, which send wraps in a
 * SendMessageToWX.Req for the chosen scene. Web pages may first wait for Glide to load a 150-pixel
 * thumbnail, so their callback can fire after the call returns. The callback only tells whether
 * sendReq accepted the request, not whether the user finished sharing.
 */
package com.alnolin.hqts.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Shares through the WeChat OpenSDK: one image to Moments, or a web page to a chat or to Moments.
 * The callback learns whether WeChat took the request.
 */
public class WeChatShareUtils {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * The package that is granted read access to the image URI when WeChat is new enough to read
     * through a FileProvider.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** First WeChat version that reads shared files through a FileProvider. */
    private static final int FILE_PROVIDER_SUPPORT_SDK = 0x27000D00;
    /**
     * Edge length in pixels, used both as the Glide target size and as the size of the scaled
     * thumbnail.
     */
    private static final int THUMB_SIZE = 150;

    /** One image to Moments. */
    public static void shareImage(Activity activity, File file, String text, ShareCallback callback) {
        IWXAPI api = createApi(activity);
        if (!api.isWXAppInstalled()) {
            callback.shareFailed("请先安装微信");
            return;
        }
        WXImageObject imageObject = new WXImageObject();
        // At or above the threshold, WeChat gets a content URI and a read grant for its package.
        // Older versions get the raw absolute path and read the file directly.
        if (api.getWXAppSupportAPI() >= FILE_PROVIDER_SUPPORT_SDK) {
            Uri uri = ShareUtils.getFileUri(activity, file);
            activity.grantUriPermission(WECHAT_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageObject.setImagePath(uri.toString());
        } else {
            imageObject.setImagePath(file.getAbsolutePath());
        }
        WXMediaMessage message = new WXMediaMessage(imageObject);
        message.description = text;
        // Images always go to the timeline scene; the "img" prefix starts the transaction id.
        send(api, message, SendMessageToWX.Req.WXSceneTimeline, "img", callback);
    }

    /** A web page to a WeChat chat. */
    public static void shareWebToSession(Activity activity, String title, String description, String webUrl,
                                         String thumbImageUrl, ShareCallback callback) {
        shareWeb(activity, title, description, webUrl, thumbImageUrl, SendMessageToWX.Req.WXSceneSession, callback);
    }

    /** A web page to Moments. */
    public static void shareWebToTimeline(Activity activity, String title, String description, String webUrl,
                                          String thumbImageUrl, ShareCallback callback) {
        shareWeb(activity, title, description, webUrl, thumbImageUrl, SendMessageToWX.Req.WXSceneTimeline, callback);
    }

    private static void shareWeb(Activity activity, String title, String description, String webUrl,
                                 String thumbImageUrl, final int scene, final ShareCallback callback) {
        final IWXAPI api = createApi(activity);
        if (!api.isWXAppInstalled()) {
            callback.shareFailed("请先安装微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        final WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        // With a null or empty thumbnail URL, the page is sent at once without thumbData.
        if (TextUtils.isEmpty(thumbImageUrl)) {
            send(api, message, scene, "webpage", callback);
            return;
        }
        // The thumbnail is fetched first; without it the page is sent bare.
        Glide.with(activity).asBitmap().load(thumbImageUrl).into(new SimpleTarget<Bitmap>(THUMB_SIZE, THUMB_SIZE) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // thumbData must be set before send, because the same message object becomes
                // req.message.
                message.thumbData = toThumbData(resource);
                send(api, message, scene, "webpage", callback);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed thumbnail load still sends the page, so sharing does not depend on the
                // image host answering.
                send(api, message, scene, "webpage", callback);
            }
        });
    }

    private static IWXAPI createApi(Activity activity) {
        // The third argument asks the SDK to check WeChat's signature. registerApp runs on every
        // new instance, so the install check and sendReq always use a registered api.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID, true);
        api.registerApp(WECHAT_APP_ID);
        return api;
    }

    private static void send(IWXAPI api, WXMediaMessage message, int scene, String type, ShareCallback callback) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type followed by the current milliseconds, e.g. "webpage" plus
        // the clock value; two sends in the same millisecond get the same id.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // true only means WeChat took the hand-off; success is reported before the user has chosen
        // anything in WeChat.
        if (api.sendReq(req)) {
            callback.shareSuccess();
        } else {
            callback.shareFailed("分享失败");
        }
    }

    private static byte[] toThumbData(Bitmap bitmap) {
        // The bitmap is forced to 150x150 whatever its aspect ratio, then written as JPEG at
        // quality 85 into the byte array.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
