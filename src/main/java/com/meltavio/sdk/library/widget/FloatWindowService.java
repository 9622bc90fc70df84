/*
 * Ties the float ball to this service's life: the window is made with the application context in
 * onCreate and removed in onDestroy. onBind returns null, so the service can only be started.
 */
package com.meltavio.sdk.library.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Shows the float ball while it runs.
 */
public class FloatWindowService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        FloatWindowManager.createWindow(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        FloatWindowManager.removeWindow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
