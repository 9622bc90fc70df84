package com.meltavio.sdk.library.aidl;

import android.os.Binder;
import android.os.RemoteException;

/**
 * The binder that KeepFloatWindowService hands out: it starts the float window service.
 */
public abstract class FloatServiceStub extends Binder {
    public abstract void startFloatService() throws RemoteException;
}
