// Stand-in for the Unity engine's player view: no engine runs here. UnitySendMessage logs what the
// game's C# side would receive, under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        currentActivity = (Activity) context;
    }

    public static void UnitySendMessage(String obj, String method, String arg) {
        Log.i("Unity", obj + "." + method + "(" + arg + ")");
    }
}
