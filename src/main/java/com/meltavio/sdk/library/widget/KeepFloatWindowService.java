/*
 * Keeps the floating-window service running. It exposes a binder stub to clients. On creation and
 * on every memory-trim callback it checks, by class name, whether the float service is running and
 * asks the stub to start it if not. onCreate also starts a FloatWindowKeeper, and START_STICKY
 * asks the system to recreate this service after killing it.
 */
package com.meltavio.sdk.library.widget;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.meltavio.sdk.library.aidl.FloatServiceStub;
import com.meltavio.sdk.library.utils.LogUtil;
import com.meltavio.sdk.library.utils.SdkUtils;

public class KeepFloatWindowService extends Service {
    private static final String TAG = "KeepFloatWindowService";

    /**
     * Built in the constructor and returned from onBind, so bound clients and the restart check
     * use the same stub.
     */
    private FloatServiceStub floatServiceStub;

    Handler handler = new KeepFloatHandler(this);

    public KeepFloatWindowService() {
        super();
        floatServiceStub = new FloatWindowBinder(this);
    }

    /**
     * run float service if it is not running.
     */
    final void startFloatWindowService() {
        // The service name is matched as a literal string, so renaming or moving
        // FloatWindowService breaks this check without a compile error. A RemoteException is only
        // printed, and the next onTrimMemory call tries again.
        if (!SdkUtils.isServiceRunning(this, "com.meltavio.sdk.library.widget.FloatWindowService")) {
            try {
                floatServiceStub.startFloatService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // The intent and start id are ignored; START_STICKY makes the system recreate the service
        // after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return floatServiceStub;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        LogUtil.log(TAG, "onCreate");
        startFloatWindowService();
        new FloatWindowKeeper(this).start();
    }

    @Override
    public void onTrimMemory(int level) {
        //run Service only the service is stop.
        startFloatWindowService();
    }
}
