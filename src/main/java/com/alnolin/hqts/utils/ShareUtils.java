/*
 * Every public method funnels into share with a MIME type, an optional fixed target activity and a
 * message for when that target is missing. share wraps the files as FileProvider content URIs,
 * picks the single or multiple send action, and grants read access. It then launches the named
 * component directly or goes through the chooser.
 */
package com.alnolin.hqts.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Shares local files through the system share intents of WeChat, QQ and Qzone, or through the
 * system chooser. Files are handed over as content URIs of the app's FileProvider
 * (authority: package name + ".fileprovider").
 */
public class ShareUtils {

    /**
     * Exact activities inside the target apps; if the app or activity is not present, the launch
     * fails and the missing-app tip is shown.
     */
    private static final ComponentName WECHAT_FRIENDS = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
    private static final ComponentName QQ_FRIENDS = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
    private static final ComponentName QZONE = new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");

    /** Images to a WeChat chat (several at once). */
    public static void shareImages(Activity activity, ArrayList<File> files) {
        share(activity, files, "image/*", WECHAT_FRIENDS, "请先安装微信");
    }

    /** Images to a QQ chat. */
    public static void shareImagesToQQ(Activity activity, ArrayList<File> files) {
        share(activity, files, "image/*", QQ_FRIENDS, "请先安装QQ");
    }

    /** Images to Qzone. */
    public static void shareImagesToQzone(Activity activity, ArrayList<File> files) {
        share(activity, files, "image/*", QZONE, "请先安装QQ空间");
    }

    /** Images to any app the user picks in the system chooser ("更多"). */
    public static void shareImagesToSession(Activity activity, ArrayList<File> files) {
        share(activity, files, "image/*", null, "没有可分享的应用");
    }

    /** A video to any app the user picks in the system chooser. */
    public static void shareVideo(Activity activity, File file) {
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        share(activity, files, "video/*", null, "没有可分享的应用");
    }

    private static void share(Activity activity, ArrayList<File> files, String type, ComponentName target, String missingTip) {
        Intent intent;
        // One file uses ACTION_SEND with a single URI. Otherwise ACTION_SEND_MULTIPLE carries a
        // list, which is also the path taken for an empty list.
        if (files.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, getFileUri(activity, files.get(0)));
        } else {
            ArrayList<Uri> uris = new ArrayList<>();
            for (File file : files) {
                uris.add(getFileUri(activity, file));
            }
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(type);
        // The receiving app can open the content URIs only because of this read grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            if (target != null) {
                intent.setComponent(target);
                activity.startActivity(intent);
            } else {
                activity.startActivity(Intent.createChooser(intent, "分享到"));
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, missingTip, Toast.LENGTH_SHORT).show();
        }
    }

    /** The content URI other apps may read for a file of the app. */
    static Uri getFileUri(Context context, File file) {
        // The authority must match the provider declared for the app, and FileProvider throws
        // IllegalArgumentException for a file outside its configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
