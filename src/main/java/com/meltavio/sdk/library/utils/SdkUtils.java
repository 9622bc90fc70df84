/*
 * Static helpers over the app's own package: resource ids by name, manifest meta-data used as SDK
 * settings, a saved float state, and a check for a running service.
 */
package com.meltavio.sdk.library.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SdkUtils {
    public static int getResId(String name, String type, String packageName, Context context) {
        // getIdentifier returns 0 when no resource matches.
        return context.getResources().getIdentifier(name, type, packageName);
    }

    /**
     * The SDK settings: the application's meta-data in the manifest.
     */
    public static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package, so the checked exception is wrapped rather
            // than declared.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The float ball's position code: 1 bottom left, 2 bottom right, 3 top right, 4 top left,
     * 5 left middle.
     */
    public static int getFloatPosition(Context context) {
        // A missing key reads as 0, which FloatWindowManager.gravity places top left, the same as
        // 4.
        return getMetaData(context).getInt("sdk.float_position");
    }

    public static void saveFloatState(Context context, int state) {
        // apply writes in the background, so a read right after sees the new value in memory
        // before it reaches disk.
        context.getSharedPreferences("sdk", Context.MODE_PRIVATE).edit().putInt("floatState", state).apply();
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name of each running service.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
