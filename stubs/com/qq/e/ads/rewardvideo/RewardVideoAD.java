// Stand-in for the GDT ad SDK's rewarded video: plays no media; a shown video rewards and closes
// after GDTAdSdk.AD_MILLIS.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.HashMap;

public class RewardVideoAD {
    private final Context context;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;

    /**
     * posId is ignored here, while the real SDK loads the video for that placement ID.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAD() {
        GDTAdSdk.main().post(() -> {
            if (!GDTAdSdk.online(context)) {
                listener.onError(new AdError("no network"));
                return;
            }
            loaded = true;
            shown = false;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        if (!loaded || shown) return;
        shown = true;
        // No tap is simulated, so onADClick never fires, unlike a real video the player taps.
        GDTAdSdk.main().post(() -> {
            listener.onADShow();
            listener.onADExpose();
        });
        GDTAdSdk.main().postDelayed(() -> {
            listener.onVideoComplete();
            listener.onReward(new HashMap<>());
            listener.onADClose();
        }, GDTAdSdk.AD_MILLIS);
    }

    public boolean hasShown() {
        return shown;
    }

    public VideoAdValidity checkValidity() {
        return !loaded ? VideoAdValidity.NONE_CACHE : shown ? VideoAdValidity.SHOWED : VideoAdValidity.VALID;
    }
}
