package com.handpush.mutisdk.library.api;

import android.app.Activity;

import com.handpush.mutisdk.callback.InitCallback;
import com.handpush.mutisdk.callback.VideoCallback;

/**
 * Stand-in for the HandPush ad SDK. Ads are not rebuilt here and none is shown: init succeeds,
 * loading makes one reward video ready, and playing uses that video up.
 */
public class HandPushSdk {
    private static final HandPushSdk instance = new HandPushSdk();

    private boolean videoReady;

    public static HandPushSdk getInstance() {
        return instance;
    }

    public void pushInit(Activity activity, InitCallback callback) {
        callback.onInitSucceed();
    }

    public void onHandLoadRewardedAd(Activity activity) {
        videoReady = true;
    }

    public void onHandRewardVideo(Activity activity, VideoCallback callback) {
        if (!videoReady) {
            callback.onVideoFailed("no reward video is loaded");
            return;
        }
        videoReady = false;
        callback.onVideoSucceed();
        callback.onVideoCloseSucceed();
    }

    public void onDestroy(Activity activity) {
        videoReady = false;
    }
}
