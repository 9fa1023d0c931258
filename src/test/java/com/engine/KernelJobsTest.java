/*
 * Checks the non-ad jobs of the game's kernel: dialogs, toasts, links, sharing, mail, settings,
 * device details and the redemption code. Each job runs as a call from Unity followed by idle, so
 * posted UI work happens. Results are read from the last dialog shown, the next started intent,
 * the latest toast and the Unity log. install() makes an app count as present, so many tests run
 * the same call before and after installing to reach both branches.
 */
package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.tmgp.darkestcastle.GameTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public class KernelJobsTest extends GameTest {
    /**
     * A store link to this game's own page, used wherever a link must be opened or rated.
     */
    static final String STORE = "market://details?id=com.tencent.tmgp.darkestcastle";

    /**
     * Shares with the given image path and target app, runs the posted work, and returns the
     * intent that was started, or null.
     */
    Intent shared(String img, String tool) {
        game.Share(img, "Come and play", tool);
        idle(0);
        return nextStarted();
    }

    @Test
    public void messageBoxHasAnOkButton() {
        game.showMessageBox("Title", "Message");
        idle(0);
        assertEquals("Message", shadowOf(dialog()).getMessage());
        assertEquals("Ok", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    public void showLinkPinsStoreLinksToThePlayStoreOnlyWhenInstalled() {
        // With no store app installed, the link opens as a plain view intent with no package.
        game.ShowLink(STORE);
        idle(0);
        Intent plain = nextStarted();
        assertEquals(Intent.ACTION_VIEW, plain.getAction());
        assertEquals(STORE, plain.getDataString());
        assertNull(plain.getPackage());
        // Once the store app is present, the same link is pinned to it.
        install("com.android.vending");
        game.ShowLink(STORE);
        idle(0);
        assertEquals("com.android.vending", nextStarted().getPackage());
        // A link that no installed app can open is dropped.
        shadowOf(game.getApplication()).checkActivities(true);
        game.ShowLink("unknown://page");
        idle(0);
        assertNull(nextStarted());
    }

    @Test
    public void rateDialogOkOpensTheLinkAndNoStartsNothing() {
        game.ShowRateDlg("Rate", "Like it?", STORE);
        idle(0);
        click(AlertDialog.BUTTON_POSITIVE);
        Intent plain = nextStarted();
        assertEquals(STORE, plain.getDataString());
        assertNull(plain.getPackage());
        install("com.android.vending");
        game.ShowRateDlg("Rate", "Like it?", STORE);
        idle(0);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("com.android.vending", nextStarted().getPackage());
        game.ShowRateDlg("Rate", "Like it?", STORE);
        idle(0);
        click(AlertDialog.BUTTON_NEUTRAL);
        // The neutral button is the dialog's no, and it must start nothing.
        assertNull(nextStarted());
    }

    @Test
    public void shareFallsBackToTheGenericShareOrTargetsTheApp() throws Exception {
        String img = File.createTempFile("shot", ".png").getPath();
        // An empty image and an empty target give the generic text share.
        Intent generic = shared("", "");
        assertEquals(Intent.ACTION_SEND, generic.getAction());
        assertEquals("text/plain", generic.getType());
        assertEquals("Come and play", generic.getStringExtra(Intent.EXTRA_TEXT));
        // A target that is not installed gets no package.
        assertNull(shared(img, "com.whatsapp").getPackage());

        install("com.whatsapp");
        Intent app = shared(img, "com.whatsapp");
        assertEquals("com.whatsapp", app.getPackage());
        assertEquals("image/*", app.getType());
        assertEquals(Uri.fromFile(new File(img)), app.getParcelableExtra(Intent.EXTRA_STREAM));
        install("com.facebook.katana");
        // Even with an image, this second installed target receives text only.
        assertEquals("text/plain", shared(img, "com.facebook.katana").getType());
        install("com.tencent.mm");
        // This target is reached through a fixed component, with the text in its own description
        // extra.
        Intent wechat = shared("", "com.tencent.mm");
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", wechat.getComponent().getClassName());
        assertEquals("Come and play", wechat.getStringExtra("Kdescription"));
    }

    @Test
    public void tipsAreShortOrLongToasts() {
        // Duration 0 maps to a short toast and 1 to a long one.
        game.ShowTips("short", 0);
        idle(0);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        game.ShowTips("long", 1);
        idle(0);
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void socialPagesOpenTheAppWhenInstalledElseTheWebPage() {
        // Each row holds the app package, the web page opened without the app, and the app link or
        // package expected once the app is installed.
        String[][] pages = {
            {"com.twitter.android", "https://twitter.com/#!/examplestudio", "twitter://user?screen_name=examplestudio"},
            {"com.facebook.katana", "https://facebook.com/examplestudio", "fb://page/100000000000000"},
            {"com.google.android.apps.plus", "https://plus.google.com/100000000000000000000/", "com.google.android.apps.plus"}};
        for (int type = 0; type < 3; type++) {
            game.OpenWedo1SNSUrl(type);
            idle(0);
            assertEquals(pages[type][1], nextStarted().getDataString());
            install(pages[type][0]);
            assertTrue(game.HasApp(pages[type][0]));
            game.OpenWedo1SNSUrl(type);
            idle(0);
            Intent app = nextStarted();
            // The expected value may be the intent's data or its package, so both are checked.
            assertTrue(Arrays.asList(app.getDataString(), app.getPackage()).contains(pages[type][2]));
        }
    }

    @Test
    public void mailGoesToTheMailAppOrToastsFailure() {
        game.MailSendTo("help@example.com", "Bug", "It broke");
        idle(0);
        Intent mail = nextStarted();
        assertEquals("mailto:help@example.com", mail.getDataString());
        assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // From here on no activity resolves a mail intent, so the kernel is expected to show a
        // toast instead of starting one.
        shadowOf(game.getApplication()).checkActivities(true);
        game.MailSendTo("help@example.com", "Bug", "It broke");
        idle(0);
        assertEquals("Failed to send", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appSettingsOpenThisAppsDetails() {
        // No idle is needed, because the settings intent is started during the call itself.
        game.ShowRightSettings();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + game.getPackageName(), settings.getDataString());
    }

    @Test
    public void deviceIdIsAStable32HexDigits() {
        String id = game.GetDeviceID();
        // Lower-case hex only, and the same value on a second call.
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertEquals(id, game.GetDeviceID());
        assertEquals(Locale.getDefault().getLanguage(), game.getCurrentLanguage());
        assertEquals("googleplay", game.GetPublishPlatform());
    }

    @Test
    public void moreGamesAndQuitShowTheMakersDialogs() {
        game.ShowMoreGames();
        idle(0);
        assertTrue(dialog().isShowing());
        game.ShowQuitAd(true);
        idle(0);
        // Clicking positive on the quit dialog finishes the activity.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }

    @Test
    public void redemptionCodeReachesUnityWithItsMarkers() {
        game.ShowSerialNumUI("key");
        idle(0);
        ((EditText) shadowOf(dialog()).getView()).setText("AB12");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("AdsManager.GetSerialResult([serialNum]AB12[resCode]0[resVal])"), unity());
    }
}
