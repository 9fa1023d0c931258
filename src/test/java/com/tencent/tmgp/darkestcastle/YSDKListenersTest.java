/*
 * Feeds the game's YSDK user and anti-addiction listeners hand-built login results and time-limit
 * notices, then checks what reached Unity, the pay parameters, toasts and dialogs. login() and
 * notice() each deliver one event, and login() clears the log first, so its list holds only that
 * event's Unity messages. The listeners keep static state (_loginAccount, _cancelAutoLogin,
 * _otherPayParams, showing) that carries from call to call, so the order of calls within each test
 * matters.
 */
package com.tencent.tmgp.darkestcastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class YSDKListenersTest extends GameTest {
    static final String FORCE_LOGOUT = "Window Manager.ForceLogoutAccount()";
    static final String LOGIN_FAIL = "Window Manager.OnPlatformLoginFail()";

    /** What Unity receives, within 1500 ms, for a login notice with this flag and held account. */
    List<String> login(int flag, int platform, String held) {
        ShadowLog.clear();
        // The listener compares the new login with this held account: a different one such as
        // tencent_other forces a logout, and the same one skips the success message.
        YSDKUserListener._loginAccount = held;
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        ret.platform = platform;
        ret.open_id = "U1";
        ret.pf = "pf";
        ret.pf_key = "key";
        ret.accessToken = "access";
        ret.payToken = "pay";
        // Called directly because the YSDKApi stub always leaves flag at 0, and this helper must
        // also send failure flags.
        new YSDKUserListener().OnLoginNotify(ret);
        idle(1500);
        return unity();
    }

    @Test
    public void newAccountLogsInThenEnablesStart() {
        // The account is tencent_ plus open_id, so U1 gives tencent_U1. Platform 2 (WX in
        // ePlatform) puts accesstoken in the pay params, while platform 1 (QQ) puts paytoken.
        assertEquals(Arrays.asList("Window Manager.OnPlatformLoginSuccess(tencent_U1)",
                "Window Manager.EnableStartGame(0)", "Window Manager.EnableStartGame(1)"), login(0, 2, null));
        assertEquals("pf=pf&pfkey=key&accesstoken=access", YSDKUserListener._otherPayParams);
        login(0, 1, null);
        assertEquals("pf=pf&pfkey=key&paytoken=pay", YSDKUserListener._otherPayParams);
    }

    @Test
    public void heldAccountsAndVisitors() {
        assertEquals(Collections.singletonList(FORCE_LOGOUT), login(0, 1, "tencent_other"));
        assertNull(YSDKUserListener._loginAccount);
        assertEquals(Arrays.asList("Window Manager.EnableStartGame(0)", "Window Manager.EnableStartGame(1)"),
                login(0, 1, "tencent_U1"));

        ShadowLog.clear();
        YSDKUserListener._loginAccount = null;
        // The stub posts a successful Guest login. Unity hears nothing and visitor state is off
        // afterwards, so the listener turned the guest sign-in away.
        YSDKApi.login(ePlatform.Guest);
        idle(1500);
        assertTrue(unity().isEmpty());
        assertFalse(YSDKApi.isVisitorState());
        // Unity's cancel skips one automatic login.
        YSDKUserListener._cancelAutoLogin = true;
        assertTrue(login(0, 1, null).isEmpty());
        assertFalse(YSDKUserListener._cancelAutoLogin);
    }

    @Test
    public void failureFlags() {
        // Traced outcomes: 3100 forces a logout only when an account is held; 3105 sends
        // OnPlatfromLogout(null); 1001 forces a logout and clears the held account; 3101 forces a
        // logout and shows the need_realname toast; 2004 and an unlisted flag such as 9999 give
        // LOGIN_FAIL.
        assertEquals(Collections.singletonList(FORCE_LOGOUT), login(3100, 1, "tencent_U1"));
        assertTrue(login(3100, 1, null).isEmpty());
        assertEquals(Collections.singletonList("Window Manager.OnPlatfromLogout(null)"), login(3105, 1, "tencent_U1"));
        assertEquals(Collections.singletonList(FORCE_LOGOUT), login(1001, 1, "tencent_U1"));
        assertNull(YSDKUserListener._loginAccount);
        assertEquals(Collections.singletonList(LOGIN_FAIL), login(2004, 1, null));
        assertEquals(Collections.singletonList(FORCE_LOGOUT), login(3101, 1, null));
        assertEquals(game.getString(R.string.need_realname), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(LOGIN_FAIL), login(9999, 1, null));
    }

    /**
     * Hands the notice to a fresh listener each time, which works because showing is static: a new
     * instance still sees a dialog left open.
     */
    static AntiAddictRet notice(int ret, int type) {
        AntiAddictRet notice = new AntiAddictRet();
        notice.ret = ret;
        notice.type = type;
        notice.title = "Rest";
        notice.content = "Time to rest";
        new YSDKAntiAddictListener().onTimeLimitNotify(notice);
        return notice;
    }

    /**
     * The stub logs one YSDK line per reportAntiAddictExecute call, so this counts the reports the
     * listener made.
     */
    static int reports() {
        int reports = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YSDK")) {
            if (item.msg.startsWith("reportAntiAddictExecute")) reports++;
        }
        return reports;
    }

    @Test
    public void antiAddictionNoticesShowOneDialogAtATime() {
        // A type 1 notice opens an OK dialog and reports once. A second notice while that dialog
        // is open is dropped, neither shown nor reported, until the button clears showing.
        notice(0, 1);
        AlertDialog okDialog = dialog();
        assertEquals("Time to rest", shadowOf(okDialog).getMessage());
        assertEquals(game.getString(R.string.ok), okDialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(1, reports());
        notice(0, 2);
        assertEquals(okDialog, ShadowAlertDialog.getLatestDialog());
        assertEquals(1, reports());
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(YSDKAntiAddictListener.showing);

        // A notice with ret 1 is neither shown nor reported. A type 2 notice with ret 0 gets a
        // quit button that forces the account out and makes the second report.
        notice(1, 2);
        assertEquals(okDialog, ShadowAlertDialog.getLatestDialog());
        assertEquals(1, reports());
        notice(0, 2);
        assertEquals(game.getString(R.string.quit), dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList(FORCE_LOGOUT), unity());
        assertFalse(YSDKAntiAddictListener.showing);
        assertEquals(2, reports());
    }

    @Test
    public void aPromptThatCannotShowIsNotReportedAndFreesTheNext() {
        // With no current activity no dialog can open, so showing stays false and nothing is
        // reported; the notice sent after the activity is restored shows at once.
        UnityPlayer.currentActivity = null;
        for (int type = 1; type <= 3; type++) {
            notice(0, type);
            assertFalse(YSDKAntiAddictListener.showing);
        }
        assertEquals(0, reports());
        UnityPlayer.currentActivity = game;
        notice(0, 2);
        assertEquals(game.getString(R.string.quit), dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(1, reports());
    }
}
