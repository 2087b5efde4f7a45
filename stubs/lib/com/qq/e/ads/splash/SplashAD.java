// Stands in for the GDT ad SDK (com.qq.e.ads.splash.SplashAD): no ad is fetched or shown.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * fetchAndShowIn shows nothing in the container; on the main thread it reports onADPresent, then
 * onADTick once a second counting down from the fetch delay, then onADDismissed. Nothing is
 * reported once the activity is finishing.
 */
public class SplashAD {

    private final Activity activity;
    private final SplashADListener listener;
    private final int fetchDelay;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only the activity, listener and fetch delay are kept; the real SDK requests an ad with appId
     * and posId and uses skipContainer as its skip button.
     */
    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchAndShowIn(ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                listener.onADPresent();
                tick(fetchDelay);
            }
        });
    }

    private void tick(final long msLeft) {
        if (activity.isFinishing()) return;
        if (msLeft <= 0) {
            listener.onADDismissed();
            return;
        }
        listener.onADTick(msLeft);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(msLeft - 1000);
            }
        }, 1000);
    }
}
