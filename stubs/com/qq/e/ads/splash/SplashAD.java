// Stand-in for the GDT ad SDK's splash ad: a shown ad is a plain blue view over its container,
// dismissed after GDTAdSdk.AD_MILLIS.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Context context;
    private final SplashADListener listener;
    private boolean loaded;

    /**
     * posId is ignored here, while the real SDK fetches the ad for that placement ID.
     */
    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        GDTAdSdk.main().post(() -> {
            if (!GDTAdSdk.online(context)) {
                listener.onNoAD(new AdError("no network"));
                return;
            }
            loaded = true;
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
        });
    }

    public void showAd(final ViewGroup container) {
        if (!loaded) return;
        loaded = false;
        final View ad = new View(context);
        ad.setBackgroundColor(Color.rgb(30, 90, 200));
        container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onADPresent();
        GDTAdSdk.main().postDelayed(() -> {
            container.removeView(ad);
            listener.onADDismissed();
        }, GDTAdSdk.AD_MILLIS);
    }
}
