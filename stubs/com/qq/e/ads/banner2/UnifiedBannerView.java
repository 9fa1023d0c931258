// Stand-in for the GDT ad SDK's banner view: a received ad is a plain orange bar.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    /**
     * posId is ignored here, while the real SDK loads the ad for that placement ID.
     */
    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        GDTAdSdk.main().post(() -> {
            if (!GDTAdSdk.online(getContext())) {
                listener.onNoAD(new AdError("no network"));
                return;
            }
            setBackgroundColor(Color.rgb(255, 140, 0));
            listener.onADReceive();
        });
    }

    public void destroy() {
        setBackground(null);
    }
}
