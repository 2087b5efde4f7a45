/*
 * Lets tests act as a page's script and as an installed WeChat. webView searches a view tree depth
 * first for the first WebView. call finds an object registered on the WebView's shadow, picks its
 * @JavascriptInterface method by name, runs it on a separate thread and then idles the main
 * looper, so intents, toasts and dialogs it posts are in place before assertions. installWeChat
 * registers a package carrying the SDK's expected signature together with WeChatProvider. That
 * provider stores its last selectionArgs in the static lastWeChatQuery, which is never reset and
 * so keeps its value across tests.
 */
package com.alnolin.hqts.web;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

/** Test side of the H5 pages: calls the app's JS objects as a page's script would, and a WeChat installed on the device. */
final class Bridge {
    /** selectionArgs of the last request the fake WeChat took through its provider. */
    static String[] lastWeChatQuery;

    private Bridge() {
    }

    /**
     * The search is depth first over ViewGroup children and returns the first match, or null when
     * the tree has none.
     */
    static WebView webView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static WebView webView(Activity activity) {
        return webView(activity.getWindow().getDecorView());
    }

    /** window[object].method(args) from the page: only @JavascriptInterface methods, on the WebView's bridge thread. */
    static Object call(WebView webView, String object, String method, Object... args) {
        Object target = Shadows.shadowOf(webView).getJavascriptInterface(object);
        if (target == null) {
            throw new AssertionError("no JS object " + object);
        }
        // Only methods carrying @JavascriptInterface count, as a page would see them. If several
        // share the name, the last one in getDeclaredMethods order wins, and that order is not
        // defined.
        Method found = null;
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
                found = m;
            }
        }
        if (found == null) {
            throw new AssertionError("no JS method " + object + "." + method);
        }
        final Method m = found;
        m.setAccessible(true);
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        // The call runs off the test thread, as a page's call would, so code that posts back to
        // the main thread behaves as it does in the app.
        Thread thread = new Thread(() -> {
            try {
                result.set(m.invoke(target, args));
            } catch (Throwable e) {
                error.set(e);
            }
        }, "JavaBridge");
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        // The join comes before idling, so everything the method posted is already queued when the
        // looper runs.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return result.get();
    }

    /** WeChat as installed from the store (its signing certificate as the SDK knows it), with its SDK provider. */
    static void installWeChat() throws Exception {
        // The SDK's private WX_APP_SIGNATURE is read, so the fake package passes the SDK's
        // signature check.
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) field.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The provider is registered under the authority the SDK queries when it talks to WeChat.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
    }

    public static class WeChatProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The arguments are recorded and an empty single-column cursor is returned, which
            // tests inspect through lastWeChatQuery.
            lastWeChatQuery = selectionArgs;
            return new MatrixCursor(new String[]{"result"});
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
