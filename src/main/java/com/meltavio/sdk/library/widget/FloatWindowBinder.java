/*
 * Starts FloatWindowService from the owning service; starting a service that already runs does not
 * call onCreate again, so repeats do not add a second window.
 */
package com.meltavio.sdk.library.widget;

import android.content.Intent;

import com.meltavio.sdk.library.aidl.FloatServiceStub;

class FloatWindowBinder extends FloatServiceStub {
    final KeepFloatWindowService service;

    FloatWindowBinder(KeepFloatWindowService service) {
        this.service = service;
    }

    @Override
    public void startFloatService() {
        service.startService(new Intent(service, FloatWindowService.class));
    }
}
