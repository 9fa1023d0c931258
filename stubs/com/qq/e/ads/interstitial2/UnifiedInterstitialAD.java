// Stand-in for the GDT ad SDK's interstitial: shows no window; a shown ad closes after
// GDTAdSdk.AD_MILLIS.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private boolean valid;

    /**
     * posId is ignored here, while the real SDK loads the ad for that placement ID.
     */
    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAD() {
        GDTAdSdk.main().post(() -> {
            if (!GDTAdSdk.online(activity)) {
                listener.onNoAD(new AdError("no network"));
                return;
            }
            valid = true;
            listener.onADReceive();
        });
    }

    public boolean isValid() {
        return valid;
    }

    public void show() {
        if (!valid) return;
        valid = false;
        listener.onADOpened();
        listener.onADExposure();
        GDTAdSdk.main().postDelayed(listener::onADClosed, GDTAdSdk.AD_MILLIS);
    }

    public void destroy() {
        valid = false;
    }
}
