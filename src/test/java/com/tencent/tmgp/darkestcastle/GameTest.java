/*
 * Base class that starts MainActivity through Robolectric's full lifecycle before every test and
 * grants the permissions it asks for, so each test begins after that answer has been handled.
 * Static helpers move the main looper's clock, read the Unity log and the latest dialog, and click
 * its buttons. Instance helpers read started intents and install fake packages.
 */
package com.tencent.tmgp.darkestcastle;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shared setup: the game started as the device starts it, its permission request answered. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity game;

    @Before
    public void startGame() {
        // These static fields outlive a test, so each start clears them before the activity is
        // built.
        YSDKAntiAddictListener.showing = false;
        YSDKUserListener._loginAccount = null;
        YSDKUserListener._cancelAutoLogin = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
        answerPermissions(game);
    }

    protected static void answerPermissions(MainActivity game) {
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        // A zeroed int array means PERMISSION_GRANTED for every permission asked.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        // Discards the oldest queued started intent, so a test's nextStarted sees what the test
        // itself caused.
        shadowOf(game).getNextStartedActivity();
        // Runs whatever the answer posted before the test goes on.
        idle(0);
    }

    protected static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due by then; 0 runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The messages that Unity's C# side has received, as obj.method(arg). */
    protected static List<String> unity() {
        List<String> messages = new ArrayList<>();
        // The list keeps the log's order, so index 0 is the first message sent.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) messages.add(item.msg);
        return messages;
    }

    protected Intent nextStarted() {
        return shadowOf(game).getNextStartedActivity();
    }

    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected static void click(int button) {
        dialog().getButton(button).performClick();
        // Idles after the click, so work posted by the click has run when the test checks.
        idle(0);
    }
}
