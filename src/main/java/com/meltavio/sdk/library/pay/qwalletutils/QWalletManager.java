/*
 * Starts a QQ wallet pay for an order the pay page signed. It reports to
 * PayWebActivity.gamePayInfoCallBack only when QQ is missing or refuses the call; when the call
 * goes through, the result comes back outside this class.
 */
package com.meltavio.sdk.library.pay.qwalletutils;

import android.app.Activity;

import com.meltavio.sdk.library.dengluzhuce.activity.PayWebActivity;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class QWalletManager {
    private static final QWalletManager instance = new QWalletManager();

    public static QWalletManager getInstance() {
        return instance;
    }

    /**
     * Hands the pay page's order to QQ wallet; QQ reports the result to the page.
     */
    public void pay(Activity activity, String appId, String tokenId, String bargainorId, String nonce, String sig) {
        IOpenApi api = OpenApiFactory.getInstance(activity, appId);
        if (!api.isMobileQQInstalled()) {
            PayWebActivity.gamePayInfoCallBack.onFailture(0, "没有安装QQ");
            return;
        }
        // One clock reading feeds both fields: now 12345678 ms gives serial number 12345678 and a
        // time stamp of 12345 seconds.
        long now = System.currentTimeMillis();
        PayApi payApi = new PayApi();
        payApi.appId = appId;
        payApi.serialNumber = String.valueOf(now);
        // QQ returns to the app through this scheme, for example qwallet100 for app id 100.
        payApi.callbackScheme = "qwallet" + appId;
        payApi.tokenId = tokenId;
        payApi.nonce = nonce;
        payApi.timeStamp = now / 1000;
        payApi.bargainorId = bargainorId;
        payApi.sig = sig;
        payApi.sigType = "HMAC-SHA1";
        // A true return only means QQ accepted the request.
        if (!api.execApi(payApi)) {
            PayWebActivity.gamePayInfoCallBack.onFailture(0, "QQ钱包支付调用失败");
        }
    }
}
