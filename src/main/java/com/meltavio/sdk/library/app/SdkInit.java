package com.meltavio.sdk.library.app;

import android.app.Activity;

/**
 * Keeps what SdkHandler.gameInit was given: the game's activity and its app id.
 */
public class SdkInit {
    private static Activity sdkInitActivity;
    private static String appId;

    public static void init(Activity activity, String id) {
        sdkInitActivity = activity;
        appId = id;
    }

    public static Activity getSdkInitActivtiy() {
        return sdkInitActivity;
    }

    public static String getAppId() {
        return appId;
    }
}
