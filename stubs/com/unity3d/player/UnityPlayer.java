package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player. Unity is not rebuilt here: a message to the game is
 * logged on one line (object, method, message), so a run shows what the game was told.
 */
public class UnityPlayer {
    public static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + " " + method + " " + message);
    }
}
