// Stand-in for Tencent YSDK's sign-in service (no Tencent server is reached): login answers the
// registered UserListener on the main looper with a successful login for that platform; the
// other calls log what they were told.
package com.tencent.ysdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {
    static final String tag = "YSDK";
    static UserListener userListener;
    static AntiAddictListener antiAddictListener;
    static ePlatform loggedIn = ePlatform.None;

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void login(ePlatform platform) {
        Log.i(tag, "login " + platform);
        loggedIn = platform;
        // flag stays 0, so every login here succeeds; the real service can also answer with a
        // failure or a player's cancel.
        final UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.val();
        ret.open_id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        ret.pf = "desktop_m_" + platform.name().toLowerCase();
        ret.pf_key = UUID.randomUUID().toString();
        ret.accessToken = UUID.randomUUID().toString();
        ret.payToken = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (userListener != null) userListener.OnLoginNotify(ret);
        });
    }

    public static void logout() {
        Log.i(tag, "logout");
        loggedIn = ePlatform.None;
    }

    public static boolean isVisitorState() {
        return loggedIn == ePlatform.Guest;
    }

    public static void setAntiAddictGameStart() {
        Log.i(tag, "setAntiAddictGameStart");
    }

    public static void setAntiAddictGameEnd() {
        Log.i(tag, "setAntiAddictGameEnd");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long timestamp) {
        Log.i(tag, "reportAntiAddictExecute type " + ret.type + " at " + timestamp);
    }
}
