/*
 * Checks the start-up order and the anti-addiction notices. A second, fresh activity shows that
 * calls made before the permission answer do nothing and report nothing ready. The same queries
 * turn true once answerPermissions runs. The notice test follows MyWebView's shared flag from a
 * first type 3 notice, through a dropped second notice, to the page's destroy, which lets the next
 * notice open the page again.
 */
package com.tencent.tmgp.darkestcastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class StartTest extends GameTest {
    @Test
    public void startAsksPermissionsAndLoadsTheAdsAfterTheAnswer() {
        // Built apart from the @Before game, so it is still waiting for its permission answer.
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(fresh).getContentView() instanceof UnityPlayer);
        ShadowActivity.PermissionsRequest asked = shadowOf(fresh).getLastRequestedPermission();
        assertEquals(100001, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));

        // Unity may call before the answer: nothing is ready and nothing breaks.
        fresh.ShowAd();
        fresh.TopAd(true, 100);
        fresh.ShowVideoAD();
        fresh.ShowFullSceneAd();
        fresh.ShowSplashAd();
        idle(0);
        assertFalse(fresh.IsVideoADReady() || fresh.IsBannerAdReady() || fresh.IsFullADReady()
                || fresh.IsSplashADReady() || fresh.IsSelfAdReady() || fresh.IsBannerShowed());
        // Before the answer the settings are still unread, so this key reads as empty.
        assertEquals("", fresh.GetCfgValue("gdt_appid"));

        answerPermissions(fresh);
        assertTrue(fresh.IsVideoADReady() && fresh.IsBannerAdReady() && fresh.IsFullADReady()
                && fresh.IsSplashADReady() && fresh.IsSelfAdReady());

        YSDKApi.login(ePlatform.QQ);
        idle(0);
        // The login message is expected first in the Unity log.
        assertTrue(unity().get(0).startsWith("Window Manager.OnPlatformLoginSuccess(tencent_"));
    }

    @Test
    public void typeThreeNoticeOpensTheWebPageAndItsCloseLetsTheNextThrough() {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = 3;
        ret.url = "https://example.com/limit";
        // A type 3 notice with a url is the one that opens MyWebView.
        new YSDKAntiAddictListener().onTimeLimitNotify(ret);
        Intent opened = nextStarted();
        assertEquals(MyWebView.class.getName(), opened.getComponent().getClassName());

        new YSDKAntiAddictListener().onTimeLimitNotify(ret);
        // The page counts as open, so the second notice starts nothing.
        assertNull(nextStarted());

        // Builds the page from the very intent the listener started, so it loads the URL the
        // notice set.
        ActivityController<MyWebView> page = Robolectric.buildActivity(MyWebView.class, opened).setup();
        WebView view = (WebView) shadowOf(page.get()).getContentView();
        assertEquals(ret.url, shadowOf(view).getLastLoadedUrl());
        // Destroying the page clears the shared flag, so the next notice, this time a login limit,
        // opens the page again.
        page.pause().stop().destroy();
        new YSDKAntiAddictListener().onLoginLimitNotify(ret);
        assertEquals(MyWebView.class.getName(), nextStarted().getComponent().getClassName());
    }
}
