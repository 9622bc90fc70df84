package com.handpush.mutisdk.callback;

/**
 * Stand-in for the HandPush ad SDK's init callback (ads are not rebuilt here).
 */
public interface InitCallback {
    void onInitSucceed();

    void onInitFailed(String reason);
}
