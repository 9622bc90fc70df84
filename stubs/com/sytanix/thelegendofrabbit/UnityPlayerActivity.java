package com.sytanix.thelegendofrabbit;

import android.app.Activity;

/**
 * Stand-in for the activity that the Unity engine generates for the game. Unity is not rebuilt
 * here: this is a plain Activity, so that UnityProjectActivity runs without the engine.
 */
public class UnityPlayerActivity extends Activity {
}
