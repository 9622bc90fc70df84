package com.handpush.mutisdk.callback;

/**
 * Stand-in for the HandPush ad SDK's reward video callback (ads are not rebuilt here).
 */
public interface VideoCallback {
    void onVideoSucceed();

    void onVideoClick();

    void onVideoFailed(String reason);

    void onVideoCloseFailed();

    void onVideoCloseSucceed();

    void onVideoLoad();
}
