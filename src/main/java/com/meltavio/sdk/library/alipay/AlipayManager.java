/*
 * Runs an Alipay app pay for the order string the pay page supplies. Callers chain init and then
 * pay on the shared instance. pay copies the three fields first, so a later init cannot change a
 * pay already in flight. The callback and the activity's finish run on the UI thread.
 */
package com.meltavio.sdk.library.alipay;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.meltavio.mutisdk.library.game.SdkResultCallBack;

import java.util.Map;

public class AlipayManager {
    private static final AlipayManager instance = new AlipayManager();

    private Activity activity;
    private SdkResultCallBack callBack;
    private String orderInfo;

    public static AlipayManager getInstance() {
        return instance;
    }

    public AlipayManager init(Activity activity, SdkResultCallBack callBack, String orderInfo) {
        this.activity = activity;
        this.callBack = callBack;
        this.orderInfo = orderInfo;
        return this;
    }

    /**
     * Alipay's client blocks until the pay ends, so it runs off the UI thread; the result is
     * reported on the UI thread and the pay page closes.
     */
    public void pay() {
        final Activity activity = this.activity;
        final SdkResultCallBack callBack = this.callBack;
        final String orderInfo = this.orderInfo;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Passing true lets Alipay show its loading screen; the call returns the result
                // map once the user finishes.
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String status = result.get("resultStatus");
                        // Only resultStatus 9000 counts as success; any other status is parsed to
                        // an int and passed on with Alipay's memo text.
                        if ("9000".equals(status)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("userPayResult", result.get("result"));
                            callBack.onSuccess(bundle);
                        } else {
                            callBack.onFailture(Integer.parseInt(status), result.get("memo"));
                        }
                        // Closes the activity given to init, which JsObj passes as the pay page.
                        activity.finish();
                    }
                });
            }
        }).start();
    }
}
