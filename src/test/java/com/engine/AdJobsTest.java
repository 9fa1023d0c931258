/*
 * Drives each AdMgr job through the game activity's public ad methods under Robolectric, moving
 * the main looper's clock with idle so posted shows, playback, closes and retries happen. The
 * observed results are the readiness queries and the messages logged for Unity. Settings and the
 * video list are reached through game.admgr directly.
 */
package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tmgp.darkestcastle.GameTest;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdJobsTest extends GameTest {
    /**
     * Milliseconds the tests let pass for a shown ad to run to its end.
     */
    static final long AD = 5000;

    FrameLayout player() {
        return (FrameLayout) shadowOf(game).getContentView();
    }

    @Test
    public void rewardedVideoRewardsUnityAndLoadsTheNext() {
        assertTrue(game.IsVideoADReady());
        game.ShowVideoAD();
        // Runs the posted show; while the video plays it reports not ready.
        idle(0);
        assertFalse(game.IsVideoADReady());
        idle(AD + 1);
        assertEquals(Arrays.asList("AdsManager.OnVideoAdCompleted(true)"), unity());
        assertTrue(game.IsVideoADReady());
    }

    @Test
    public void videoOfWeightZeroIsNeverShown() {
        // Changes the setting after Init; the test expects the weight to be read when a video is
        // picked, so the only video drops out of the draw.
        game.admgr.cfg.setProperty("gdt_video_weight", "0");
        game.ShowVideoAD();
        idle(AD);
        assertTrue(unity().isEmpty());
        assertTrue(game.IsVideoADReady());
    }

    @Test
    public void failedLoadsRetryThirtySecondsLater() {
        // Shows both ads first so each has to load again, which happens while the network is gone.
        game.ShowVideoAD();
        game.ShowFullSceneAd();
        idle(0);
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        idle(AD + 1);
        assertFalse(game.IsVideoADReady() || game.IsFullADReady());
        shadowOf(cm).setActiveNetworkInfo(network);
        // 29 s after the failures neither ad has reloaded; one more second reaches the 30 s retry.
        idle(29000);
        assertFalse(game.IsVideoADReady() || game.IsFullADReady());
        idle(1000);
        assertTrue(game.IsVideoADReady() && game.IsFullADReady());
    }

    @Test
    public void bannerShowsMovesAndHides() {
        View banner = player().getChildAt(0);
        assertTrue(game.IsBannerAdReady());
        assertEquals(View.GONE, banner.getVisibility());
        game.ShowAd();
        game.TopAd(true, 120);
        idle(0);
        // TopAd edits this same params object, so lp also shows the later move to BOTTOM without
        // being read again.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertTrue(game.IsBannerShowed() && banner.getVisibility() == View.VISIBLE);
        assertEquals(Gravity.TOP, lp.gravity);
        assertEquals(120, lp.height);
        game.TopAd(false, 90);
        game.HideAd();
        idle(0);
        assertEquals(Gravity.BOTTOM, lp.gravity);
        assertFalse(game.IsBannerShowed() || banner.getVisibility() == View.VISIBLE);
    }

    @Test
    public void fullScreenAdShowsAndReloadsAfterClose() {
        assertTrue(game.IsFullADReady());
        game.ShowFullSceneAd();
        idle(0);
        assertTrue(game.IsFullScreenAdShowing());
        assertFalse(game.IsFullADReady());
        idle(AD);
        assertFalse(game.IsFullScreenAdShowing());
        assertTrue(game.IsFullADReady());
    }

    @Test
    public void returnToTheGameShowsTheFullScreenAdUnlessDisabled() {
        // Leaving the game and coming back is expected to show the full-screen ad by itself.
        controller.pause().stop().start();
        idle(0);
        assertTrue(game.IsFullScreenAdShowing());
        // Lets the first ad close before the second return.
        idle(AD);
        game.EnableAd(false);
        controller.stop().start();
        idle(0);
        assertFalse(game.IsFullScreenAdShowing());
    }

    @Test
    public void splashShowsInThePlayerAndIsFetchedAgain() {
        int children = player().getChildCount();
        assertTrue(game.IsSplashADReady());
        game.ShowSplashAd();
        idle(0);
        // The shown splash adds one view to the player; after it ends the count is back and a new
        // splash has been fetched.
        assertEquals(children + 1, player().getChildCount());
        assertFalse(game.IsSplashADReady());
        idle(AD);
        assertEquals(children, player().getChildCount());
        assertTrue(game.IsSplashADReady());
    }

    @Test
    public void houseAdShowsTheMakersDialog() {
        assertTrue(game.IsSelfAdReady());
        game.ShowSelfAd();
        idle(0);
        assertTrue(dialog().isShowing());
    }

    @Test
    public void settingsComeFromTheShippedFile() {
        assertEquals("1100000000", game.GetCfgValue("gdt_appid"));
        assertEquals("", game.GetCfgValue("no_such_key"));
    }

    @Test
    public void lifecycleReachesEveryVideoObject() {
        final List<String> calls = new ArrayList<>();
        // The proxy records each method name and returns null, which suits only the void methods;
        // it is appended after Init's sort, so it comes last in the list.
        game.admgr.videoAds.add((VideoAdObj) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {VideoAdObj.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.onActivityResult(1, 0, new Intent());
        game.onRequestPermissionsResult(2, new String[0], new int[0]);
        controller.pause().stop().start().resume().destroy();
        // The names follow the order of the calls above, with the lifecycle steps in the order the
        // controller ran them.
        assertEquals(Arrays.asList("OnBackPress", "OnActivityResult", "OnRequestPermissionsResult",
                "OnPause", "OnStop", "OnStart", "OnResume", "OnDestroy"), calls);
        // OnDestroy also destroyed the full-screen ad, so it no longer reports ready.
        assertFalse(game.IsFullADReady());
    }
}
