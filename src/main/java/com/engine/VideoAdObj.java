package com.engine;

import android.content.Intent;

/**
 * One rewarded video placement, as AdMgr orders, picks and drives it.
 */
public interface VideoAdObj {
    int GetIndex();

    int GetWeight();

    void ShowVideo();

    boolean IsVideoReady();

    void OnResume();

    void OnPause();

    void OnStart();

    void OnStop();

    void OnDestroy();

    void OnBackPress();

    void OnActivityResult(int requestCode, int resultCode, Intent data);

    void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
