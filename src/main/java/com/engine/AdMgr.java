/*
 * Builds every ad object from the properties file in Init, then answers readiness queries and
 * turns show calls into SDK calls, with view changes and most shows posted to the main-thread
 * handler. The SDK listeners flip the loaded, shown and showing flags that the Is… queries read.
 * After a full-screen close, a full-screen load failure or a splash dismissal, the listeners start
 * the next load themselves. Rewarded videos are a list of VideoAdObj, sorted by index, picked by
 * weight and told of every activity lifecycle event. Their outcome comes back through
 * OnVideoAdCompleted to the VideoAdListener.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.wedo1.Wedo1SDK;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.Random;

/**
 * Owns every ad of the game: the rewarded videos, the banner, the full-screen (interstitial) ad,
 * the splash and the house ad, configured by assets/admgr.properties. Until Init has run every
 * query answers false and every command does nothing. View work is posted to m_Handler.
 */
public class AdMgr {
    String tag = "ExampleAdMgr";
    /**
     * Stays empty if the file cannot be read, and then every key reads as the empty string.
     */
    Properties cfg = new Properties();
    /**
     * Bound to the main looper, so posted runnables touch views on the UI thread whatever thread
     * calls in.
     */
    Handler m_Handler = new Handler(Looper.getMainLooper());
    Random random = new Random();

    Activity activity = null;
    VideoAdListener videoListener = null;
    List<VideoAdObj> videoAds = new ArrayList<VideoAdObj>();
    int videoAdIdCounter = 0;

    UnifiedBannerView banner = null;
    /**
     * bannerShown records the last request from ShowBannerAd or HideBannerAd, while bannerLoaded
     * is set only by the banner listener; IsBannerShowed needs both.
     */
    boolean bannerLoaded = false;
    boolean bannerShown = false;

    UnifiedInterstitialAD fullAd = null;
    boolean fullLoaded = false;
    /**
     * True from the SDK's open callback until its close callback.
     */
    boolean fullShowing = false;

    SplashAD splashAd = null;
    /**
     * Container the splash is drawn into when ShowSplashAd runs.
     */
    ViewGroup splashParent = null;
    boolean splashLoaded = false;

    /**
     * Reads the settings first, because every placement id below comes from them. Each call
     * appends another video object and attaches another banner view. bannerParent must be a
     * FrameLayout, as TopAd casts the banner's layout params to FrameLayout.LayoutParams.
     */
    public void Init(Activity activity, FrameLayout bannerParent, ViewGroup splashParent, VideoAdListener listener) {
        // A missing or unreadable file is only logged; Init goes on and builds the ads with empty
        // ids.
        try (InputStream in = activity.getAssets().open("admgr.properties")) {
            cfg.load(in);
        } catch (Exception e) {
            Log.e(tag, "admgr.properties: " + e);
        }
        this.activity = activity;
        this.splashParent = splashParent;
        videoListener = listener;
        String appId = GetCfgString("gdt_appid");

        videoAds.add(new GDTVideo(appId, GetCfgString("gdt_video_placement"), this, activity));
        // Orders the videos by GetIndex, which fixes the order for weighted picks and lifecycle
        // forwarding; Integer.compare avoids the overflow that subtracting two far-apart indexes
        // could cause.
        Collections.sort(videoAds, new Comparator<VideoAdObj>() {
            @Override
            public int compare(VideoAdObj a, VideoAdObj b) {
                return Integer.compare(a.GetIndex(), b.GetIndex());
            }
        });

        banner = new UnifiedBannerView(activity, GetCfgString("gdt_banner_placement"), bannerListener);
        // Added hidden and loaded at once, so it appears only when ShowBannerAd asks, anchored at
        // the bottom until TopAd moves it.
        banner.setVisibility(View.GONE);
        bannerParent.addView(banner, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        banner.loadAD();

        fullAd = new UnifiedInterstitialAD(activity, GetCfgString("gdt_interstitial_placement"), fullListener);
        fullAd.loadAD();

        splashAd = new SplashAD(activity, GetCfgString("gdt_splash_placement"), splashListener);
        // fetchAdOnly loads without showing; ShowSplashAd shows it later in splashParent once
        // onADLoaded has set splashLoaded.
        splashAd.fetchAdOnly();
    }

    public String GetCfgString(String key) {
        // A missing key yields the empty string rather than null.
        return cfg.getProperty(key, "");
    }

    public int GetVideoAdIdCounter() {
        // Post-increment: the first call returns 0, the next 1, and so on.
        return videoAdIdCounter++;
    }

    // ---- rewarded video ----

    public boolean IsVideoAdReady() {
        // True if any one video is ready; an empty list, as before Init, gives false.
        for (VideoAdObj obj : videoAds) {
            if (obj.IsVideoReady()) return true;
        }
        return false;
    }

    /**
     * Shows one of the ready videos, picked at random in proportion to its weight; a weight of 0
     * is never picked.
     */
    public void ShowVideoAd() {
        List<VideoAdObj> ready = new ArrayList<VideoAdObj>();
        int total = 0;
        for (VideoAdObj obj : videoAds) {
            // Videos that are ready but weighted 0 or less drop out here and add nothing to total.
            if (obj.IsVideoReady() && obj.GetWeight() > 0) {
                ready.add(obj);
                total += obj.GetWeight();
            }
        }
        // With nothing ready at a positive weight, the call does nothing and no completion is
        // reported.
        if (total <= 0) return;
        // Example: weights 3 and 1 give total 4 and a pick in 0..3. Picks 0 to 2 fall below zero
        // at the first video (0-3 = -3). Pick 3 reaches exactly 0 there and falls to -1 at the
        // second video, a 3 to 1 split.
        int pick = random.nextInt(total);
        for (VideoAdObj obj : ready) {
            pick -= obj.GetWeight();
            if (pick < 0) {
                obj.ShowVideo();
                return;
            }
        }
    }

    public void OnVideoAdCompleted(VideoAdObj obj, boolean success) {
        // The obj argument is not used; only the success flag reaches the listener, and with no
        // listener the result is dropped.
        if (videoListener != null) videoListener.onVideoAdCompleted(success);
    }

    // ---- banner ----

    final UnifiedBannerADListener bannerListener = new UnifiedBannerADListener() {
        @Override
        public void onADReceive() {
            bannerLoaded = true;
        }

        @Override
        public void onNoAD(AdError e) {
            if (e != null) Log.e(tag, e.getErrorMsg());
            bannerLoaded = false;
        }
    };

    public boolean IsBannerReady() {
        return bannerLoaded;
    }

    public boolean IsBannerShowed() {
        // A show request for a banner that never loaded reports false.
        return bannerShown && bannerLoaded;
    }

    public void ShowBannerAd() {
        SetBannerShown(true);
    }

    public void HideBannerAd() {
        SetBannerShown(false);
    }

    void SetBannerShown(final boolean show) {
        if (banner == null) return;
        // The flag changes at once on the caller's thread while the visibility change waits for
        // the handler, so IsBannerShowed can answer true before the view is visible.
        bannerShown = show;
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                banner.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Puts the banner at the top or the bottom of its parent, height pixels high.
     */
    public void TopAd(final boolean top, final int height) {
        if (banner == null) return;
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Edits the params object the view already holds and sets it back, which makes the
                // view lay out again; the gravity is replaced outright, so only TOP or BOTTOM
                // remains.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner.getLayoutParams();
                lp.gravity = top ? Gravity.TOP : Gravity.BOTTOM;
                // height is in pixels and replaces the WRAP_CONTENT set in Init.
                lp.height = height;
                banner.setLayoutParams(lp);
            }
        });
    }

    // ---- full-screen (interstitial) ----

    final Runnable loadFullAd = new Runnable() {
        @Override
        public void run() {
            fullAd.loadAD();
        }
    };

    final UnifiedInterstitialADListener fullListener = new UnifiedInterstitialADListener() {
        @Override
        public void onADReceive() {
            fullLoaded = true;
        }

        @Override
        public void onNoAD(AdError e) {
            if (e != null) Log.e(tag, e.getErrorMsg());
            fullLoaded = false;
            // Retries after 30 s, as GDTVideo does.
            m_Handler.postDelayed(loadFullAd, 30 * 1000);
        }

        @Override
        public void onADOpened() {
            fullShowing = true;
        }

        @Override
        public void onADExposure() {
        }

        @Override
        public void onADClosed() {
            // Clears both flags before the reload is posted, so IsFullAdReady reads false until
            // the new ad's onADReceive.
            fullShowing = false;
            fullLoaded = false;
            m_Handler.post(loadFullAd);
        }
    };

    public boolean IsFullAdReady() {
        // isValid also has the SDK confirm that the loaded ad can still be shown; the null check
        // covers the state before Init.
        return fullLoaded && fullAd != null && fullAd.isValid();
    }

    public boolean IsFullAdShowing() {
        return fullShowing;
    }

    public void ShowFullAd() {
        // Readiness is checked when the runnable runs on the main thread, not at call time; if the
        // ad is not ready then, nothing happens.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (IsFullAdReady()) fullAd.show();
            }
        });
    }

    // ---- splash ----

    final SplashADListener splashListener = new SplashADListener() {
        @Override
        public void onADLoaded(long expireTimestamp) {
            splashLoaded = true;
        }

        @Override
        public void onNoAD(AdError e) {
            if (e != null) Log.e(tag, e.getErrorMsg());
            splashLoaded = false;
        }

        @Override
        public void onADPresent() {
            // Clears the flag as soon as the ad is on screen, so the same splash cannot be shown
            // twice.
            splashLoaded = false;
        }

        @Override
        public void onADDismissed() {
            // Fetches the next splash without showing it, so IsSplashAdReady turns true again on
            // its onADLoaded.
            splashAd.fetchAdOnly();
        }
    };

    public boolean IsSplashAdReady() {
        return splashLoaded;
    }

    public void ShowSplashAd() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // splashLoaded is read when the runnable runs; if no splash has loaded by then,
                // nothing is shown.
                if (splashLoaded) splashAd.showAd(splashParent);
            }
        });
    }

    // ---- house ad (the maker's SDK) ----

    public boolean IsSelfAdReady() {
        // activity is set only by Init, so this and ShowSelfAd do nothing before it.
        return activity != null && Wedo1SDK.Share().IsSelfAdReady();
    }

    public void ShowSelfAd() {
        if (activity != null) Wedo1SDK.Share().ShowSelfAd();
    }

    // ---- lifecycle, handed on to every video object ----

    public void OnPause() {
        // Each lifecycle call reaches the videos in their sorted order.
        for (VideoAdObj obj : videoAds) obj.OnPause();
    }

    public void OnResume() {
        for (VideoAdObj obj : videoAds) obj.OnResume();
    }

    public void OnStart() {
        for (VideoAdObj obj : videoAds) obj.OnStart();
    }

    public void OnStop() {
        for (VideoAdObj obj : videoAds) obj.OnStop();
    }

    public void OnDestroy() {
        for (VideoAdObj obj : videoAds) obj.OnDestroy();
        // The videos are destroyed first, then the banner and the full-screen ad.
        if (banner != null) banner.destroy();
        if (fullAd != null) fullAd.destroy();
    }

    public void OnBack() {
        for (VideoAdObj obj : videoAds) obj.OnBackPress();
    }

    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        for (VideoAdObj obj : videoAds) obj.OnActivityResult(requestCode, resultCode, data);
    }

    public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (VideoAdObj obj : videoAds) obj.OnRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
