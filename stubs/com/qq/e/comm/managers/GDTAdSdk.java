// Stand-in for the GDT ad SDK (no ad server is reached): logs its init, and gives the other
// stand-ins the SDK's rules: a load answers on the main looper and fails with no network; a shown
// ad lasts AD_MILLIS before it closes.
package com.qq.e.comm.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GDTAdSdk {
    public static final long AD_MILLIS = 5000;

    public static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    public static void init(Context context, String appId) {
        Log.i("GDTAdSdk", "init " + appId);
    }

    public static boolean online(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
