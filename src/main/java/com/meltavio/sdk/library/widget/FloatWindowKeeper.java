package com.meltavio.sdk.library.widget;

/**
 * Every few seconds asks KeepFloatWindowService to start the float window service if it stopped.
 */
class FloatWindowKeeper extends Thread {
    private static final long INTERVAL_MS = 5000;

    final KeepFloatWindowService service;

    FloatWindowKeeper(KeepFloatWindowService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            while (true) {
                Thread.sleep(INTERVAL_MS);
                service.handler.sendEmptyMessage(0);
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
