package com.meltavio.sdk.library.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Starts the float window service again, on the main thread, for each message.
 */
class KeepFloatHandler extends Handler {
    final KeepFloatWindowService service;

    KeepFloatHandler(KeepFloatWindowService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        service.startFloatWindowService();
    }
}
