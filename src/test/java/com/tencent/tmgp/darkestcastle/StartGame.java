package com.tencent.tmgp.darkestcastle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The README's start: starts the game under Robolectric, answers its permission request as the
 * device would, and then does what the game's C# scripts do. The log, with the messages that Unity
 * would receive (tag Unity), goes to stdout. An example, not a test: run it with
 * mvn test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void play() {
        ShadowLog.stream = System.out;
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("IsVideoADReady: " + game.IsVideoADReady());
        game.ShowVideoAD();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("IsBannerAdReady: " + game.IsBannerAdReady());
        game.ShowAd();
        game.TopAd(true, 150);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("IsBannerShowed: " + game.IsBannerShowed());
        System.out.println("GetCfgValue(gdt_appid): " + game.GetCfgValue("gdt_appid"));
        System.out.println("GetDeviceID: " + game.GetDeviceID());
        game.Share("", "Come and play", "");
        YSDKApi.login(ePlatform.WX);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
