// Stands in for Umeng share (com.umeng.socialize.UMShareAPI): a WeChat sign-in stand-in with a profile kept on the device.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * getPlatformInfo answers on the main thread with a WeChat profile that this device keeps: made
 * once with random ids and stored in its own SharedPreferences, so later sign-ins give the same
 * user. The profile has the keys the app reads: unionid, openid, name, gender, province, city,
 * country, iconurl.
 */
public class UMShareAPI {

    /** The action code of a profile request. */
    public static final int ACTION_GET_PROFILE = 2;

    /** Umeng's common library looks this field up to tell a share SDK it supports; without it, it toasts a version warning. */
    private static boolean isZyb;

    private static final String PREFS = "umeng_socialize_wechat_profile";
    private static final String[] KEYS = {"unionid", "openid", "name", "gender", "province", "city", "country", "iconurl"};
    private static UMShareAPI instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /**
     * The activity argument is unused and no WeChat authorization runs here, unlike the real
     * UMShareAPI, which opens WeChat for the user to approve and can report onError or onCancel;
     * this stub never calls either.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, profile());
            }
        });
    }

    /** Nothing waits for an activity result here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private Map<String, String> profile() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains("openid")) {
            String suffix = randomId(4, "0123456789");
            prefs.edit()
                    .putString("unionid", "o" + randomId(27, null))
                    .putString("openid", "o" + randomId(27, null))
                    .putString("name", "微信用户" + suffix)
                    .putString("gender", "")
                    .putString("province", "")
                    .putString("city", "")
                    .putString("country", "")
                    .putString("iconurl", "")
                    .commit();
        }
        Map<String, String> map = new HashMap<>();
        for (String key : KEYS) {
            map.put(key, prefs.getString(key, ""));
        }
        return map;
    }

    private static String randomId(int length, String alphabet) {
        String chars = alphabet != null ? alphabet : "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(random.nextInt(chars.length())));
        }
        return builder.toString();
    }
}
