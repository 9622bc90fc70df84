/*
 * Bridge for the pay page's JavaScript, reached by the name PayWebActivity.JS_NAME: each method
 * starts one wallet route or reports a result straight to PayWebActivity.gamePayInfoCallBack.
 * WebView runs these methods on a background thread, so UI work goes through ToastUtil,
 * runOnUiThread or the page's urlHandler. In sdkMode 1 each wallet route first sets
 * AppConfig.payStarted, which makes dialogClose leave the page open; in any other mode closing the
 * dialog always reports a failure.
 */
package com.meltavio.sdk.library.dengluzhuce.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.meltavio.sdk.library.alipay.AlipayManager;
import com.meltavio.sdk.library.pay.qwalletutils.QWalletManager;
import com.meltavio.sdk.library.utils.AppConfig;
import com.meltavio.sdk.library.utils.LogUtil;
import com.meltavio.sdk.library.utils.ToastUtil;
import com.meltavio.sdk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;

import org.json.JSONObject;

class JsObj implements Serializable {
    final PayWebActivity activity;

    JsObj(PayWebActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void alipay(String msg) {
        LogUtil.log(PayWebActivity.TAG, "alipay");
        // Set before the wallet opens so that a close request arriving meanwhile is ignored in
        // mode 1.
        if (AppConfig.sdkMode == 1) {
            AppConfig.payStarted = true;
        }
        // The Alipay result reaches the callback, and this page is closed, from inside
        // AlipayManager.
        AlipayManager.getInstance().init(this.activity, PayWebActivity.gamePayInfoCallBack, msg).pay();
    }

    @JavascriptInterface
    public void wxpay(String msg) {
        LogUtil.log(PayWebActivity.TAG, "==========wxpay: " + msg);
        if (AppConfig.sdkMode == 1) {
            AppConfig.payStarted = true;
        }
        try {
            // WeChat answers in WXPayEntryActivity, not here, so that activity gets the callback
            // and, below, the app id before the request is sent.
            WXPayEntryActivity.setSdkResultCallback(PayWebActivity.gamePayInfoCallBack);
            JSONObject order = new JSONObject(msg);
            IWXAPI wxApi = WXAPIFactory.createWXAPI(this.activity, null);
            wxApi.registerApp(order.getString("appid"));
            // A WeChat app whose supported API level is under the pay minimum fails the pay with
            // code 0 and closes the page.
            if (wxApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
                PayWebActivity.gamePayInfoCallBack.onFailture(0, "当前微信版本不支持");
                this.activity.finish();
                return;
            }
            WXPayEntryActivity.setWxAppid(order.getString("appid"));
            PayReq payReq = new PayReq();
            // The order JSON must hold the lowercase keys appid, partnerid, prepayid, package,
            // noncestr, timestamp and sign; any missing key throws JSONException into the catch
            // below.
            payReq.appId = order.getString("appid");
            payReq.partnerId = order.getString("partnerid");
            payReq.prepayId = order.getString("prepayid");
            payReq.packageValue = order.getString("package");
            payReq.nonceStr = order.getString("noncestr");
            payReq.timeStamp = order.getString("timestamp");
            payReq.sign = order.getString("sign");
            LogUtil.log(PayWebActivity.TAG, "==========wxpay: " + payReq.appId);
            wxApi.sendReq(payReq);
            // The page closes as soon as the request is sent; the outcome arrives later through
            // WXPayEntryActivity.
            this.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            PayWebActivity.gamePayInfoCallBack.onFailture(0, "支付失败");
            this.activity.finish();
        }
    }

    @JavascriptInterface
    public void ipaynow(String msg) {
        LogUtil.log(PayWebActivity.TAG, "=========ipaynow: " + msg);
        if (AppConfig.sdkMode == 1) {
            AppConfig.payStarted = true;
        }
        // Without WeChat only a toast shows; the callback is not told and the page stays open.
        if (!PayWebActivity.isWeixinAvilible(this.activity)) {
            ToastUtil.show(this.activity, "没有安装微信");
        } else {
            LogUtil.log(PayWebActivity.TAG, "=========ipaynow: " + msg);
            // An address starting with http or Http goes to urlHandler with what 2, which loads it
            // under the WeChat H5 client with a Referer header; a weixin address opens WeChat
            // directly.
            if (msg.trim().startsWith("http") || msg.trim().startsWith("Http")) {
                LogUtil.log(PayWebActivity.TAG, "ipaynow:" + msg.trim().startsWith("http"));
                Message message = new Message();
                message.what = 2;
                message.obj = msg;
                activity.urlHandler.sendMessage(message);
            } else if (msg.trim().startsWith("weixin")) {
                // 跳转微信
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg));
                activity.startActivityForResult(intent, 1000);
            } else {
                // Toasts must be made on the UI thread, and this method does not run there.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, "支付地址错误," + msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public void balence(int msg) {
        // 0 reports a failure and 1 a success; any other value only closes the page, with the same
        // toast as 1.
        this.activity.finish();
        ToastUtil.show(this.activity, msg == 0 ? "支付失败" : "支付成功");
        if (msg == 0) {
            PayWebActivity.gamePayInfoCallBack.onFailture(0, "支付失败");
        } else if (msg == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("userPayResult", "支付成功");
            PayWebActivity.gamePayInfoCallBack.onSuccess(bundle);
        }
    }

    @JavascriptInterface
    public void checkWx(int msg, String msgStr, String msgStr2, String msgStr3) {

        LogUtil.log(PayWebActivity.TAG, "payResult: " + msg + "-" + msgStr + "-" + msgStr2 + "-" + msgStr3);
        if (msg == 0) {
            PayWebActivity.gamePayInfoCallBack.onFailture(0, "支付失败");
        } else if (msg == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("userPayResult", "支付成功");
            PayWebActivity.gamePayInfoCallBack.onSuccess(bundle);
        }

        // The dialog exists only if PayWebActivity.onResume showed it after a WeChat H5 trip.
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
        this.activity.finish();
    }

    @JavascriptInterface
    public void okSetting() {
        LogUtil.log(PayWebActivity.TAG, "okSetting");
        this.activity.finish();
    }

    @JavascriptInterface
    public void dialogClose() {
        LogUtil.log(PayWebActivity.TAG, "dialogClose");
        // In mode 1, once a wallet route has started, the close is ignored and the page stays.
        if (AppConfig.sdkMode == 1 && AppConfig.payStarted) {
        } else {
            PayWebActivity.gamePayInfoCallBack.onFailture(0, "退出支付");
            this.activity.finish();
        }
    }

    @JavascriptInterface
    public void qqPay(String appId, String tokenId, String bargainorId, String nonce, String sig) {
        if (AppConfig.sdkMode == 1) {
            AppConfig.payStarted = true;
        }
        // A QQ wallet call that cannot start is reported inside QWalletManager; this page stays
        // open.
        QWalletManager.getInstance().pay(this.activity, appId, tokenId, bargainorId, nonce, sig);
    }

    @JavascriptInterface
    public void alipayWap(String msg) {
        LogUtil.log(PayWebActivity.TAG, msg);
        if (AppConfig.sdkMode == 1) {
            AppConfig.payStarted = true;
        }
        // A what of 1 makes urlHandler load msg as a plain address in this page's WebView on the
        // main thread.
        Message message = new Message();
        message.what = 1;
        message.obj = msg;
        this.activity.urlHandler.sendMessage(message);
    }
}
