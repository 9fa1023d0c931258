package com.engine;

/**
 * Told by AdMgr whether a rewarded video ended with its reward.
 */
public interface VideoAdListener {
    void onVideoAdCompleted(boolean success);
}
