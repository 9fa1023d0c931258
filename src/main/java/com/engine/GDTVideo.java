/*
 * Wraps one rewarded-video ad object from the com.qq.e SDK behind VideoAdObj and keeps it loaded.
 * The constructor initialises the SDK, creates the ad with the listener below and queues a first
 * load. The listener's callbacks set adLoaded and isShow, and they queue further loads through the
 * handler after a close or an error; a failed validity check in IsVideoReady queues one too.
 * IsVideoReady gates ShowVideo, and a reward is passed to AdMgr as a completed video.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.Map;

public class GDTVideo implements VideoAdObj {

    AdMgr admgr = null;
    boolean isShow = false;
    int index = -1;
    boolean adLoaded = false;
    int mShowTimes = 0;
    protected final String appId;
    protected final String placementId;
    String tag = "ExampleAdMgr_GDT_VIDEO";
    Activity context = null;

    /**
     * SDK callbacks share adLoaded, isShow and handler with the rest of the class; onVideoCached
     * is the only place adLoaded becomes true, and message 1 on handler means "load again".
     */
    public final RewardVideoADListener listener = new RewardVideoADListener() {
        @Override
        public void onVideoCached() {
            adLoaded = true;
        }

        @Override
        public void onADShow() {
            isShow = true;
            mShowTimes++;
        }

        @Override
        public void onReward(Map<String, Object> map) {
            // A reward is reported to AdMgr as a completed video with success true; closing
            // without a reward reports nothing from this class.
            admgr.OnVideoAdCompleted(GDTVideo.this, true);
        }

        @Override
        public void onADClose() {
            isShow = false;
            adLoaded = false;
            // Clears the ready state and queues a fresh load almost at once, so the next show has
            // a new ad.
            handler.sendEmptyMessageDelayed(1, 1);
        }



        @Override
        public void onADClick() {

        }

        @Override
        public void onADLoad() {
        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onError(AdError e) {
            if (e != null) Log.e(tag, e.getErrorMsg());
            adLoaded = false;
            // A failed load or show is retried after 30 seconds rather than at once.
            handler.sendEmptyMessageDelayed(1, 30 * 1000);
        }

        @Override
        public void onADExpose() {

        }
    };


    RewardVideoAD rewardVideoAD;
    public GDTVideo(String appId, String placementId, AdMgr admgr, Activity activity) {
        this.appId = appId;
        this.admgr = admgr;
        context = activity;
        this.placementId = placementId;
        index = admgr.GetVideoAdIdCounter();

        GDTAdSdk.init(context, appId);
        rewardVideoAD = new RewardVideoAD(this.context, placementId, listener);
        // handler is a field initialiser, so it already exists when the constructor body runs; the
        // first load is queued rather than run inline.
        handler.sendEmptyMessageDelayed(1, 1);
    }

    /**
     * A numeric "gdt_video" config value overrides the counter index: "3" gives 3, null or ""
     * falls back to index, and "x" logs the NumberFormatException and falls back.
     */
    public int GetIndex() {
        try {
            String idxStr = admgr.GetCfgString("gdt_video");
            if (idxStr != null && idxStr.length() > 0) {
                return Integer.parseInt(idxStr);
            }
        } catch (Exception e) {
            Log.e(tag, e.toString());

        }
        return index;
    }

    /**
     * Same pattern for "gdt_video_weight", with 100 when the value is absent or not a number;
     * parse errors are dropped without logging.
     */
    public int GetWeight() {
        try {
            String weightStr = admgr.GetCfgString("gdt_video_weight");
            if (weightStr != null && weightStr.length() > 0) {
                return Integer.parseInt(weightStr);
            }
        } catch (Exception e) {}
        return 100;
    }

    public void ShowVideo() {
        if (IsVideoReady()) {
            rewardVideoAD.showAD();
        }
    }

    public boolean IsVideoShow() {
        return isShow;
    }

    public boolean IsVideoReady() {
        // Ready needs a cached video that has not been shown yet and that the SDK still reports as
        // VALID.
        if (adLoaded && rewardVideoAD != null && !rewardVideoAD.hasShown()) {
            if (rewardVideoAD.checkValidity() == VideoAdValidity.VALID) {
                return true;
            }
            // An invalid ad is discarded and a reload is queued, so this readiness check can start
            // loading as a side effect.
            adLoaded = false;
            handler.sendEmptyMessageDelayed(1, 1);
        }
        return false;
    }

    public void OnResume() {

    }

    public void OnPause() {

    }

    public void OnStart() {

    }

    public void OnStop() {

    }

    public void OnDestroy() {

    }

    public void OnBackPress() {

    }

    public void OnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    // 消息1：重新加载激励视频
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds this object. Any
        // exception from loadAD is swallowed, leaving adLoaded false until a later callback or
        // message.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    rewardVideoAD.loadAD();
                } catch (Exception e) {
                }
            }
            super.handleMessage(msg);
        }
    };
}
