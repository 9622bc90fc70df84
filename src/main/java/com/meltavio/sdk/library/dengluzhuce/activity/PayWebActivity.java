/*
 * Hosts the pay page and carries the static state its helpers share: the pay callback that gamePay
 * sets and every pay route reads, and the WeChat H5 flag that MyWebviewClient_wechat_h5 sets and
 * onResume consumes. urlHandler lets JsObj, which runs off the UI thread, make the WebView load
 * addresses on the main thread.
 */
package com.meltavio.sdk.library.dengluzhuce.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.meltavio.mutisdk.library.game.SdkResultCallBack;
import com.meltavio.sdk.library.utils.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay page: a WebView on the address that SdkHandler.gamePay passes, whose JavaScript talks to
 * JsObj under the name JS_NAME.
 */
public class PayWebActivity extends Activity {
    public static final String TAG = "PayWebActivity";
    public static final String EXTRA_URL = "url";
    public static final String JS_NAME = "android";
    static final String PAY_WECHAT_H5_AUTH_URL = AppConfig.PAY_SITE;

    /**
     * Static so that JsObj, AlipayManager, QWalletManager and WXPayEntryActivity can report
     * without a reference to this activity; it holds one pay's callback at a time.
     */
    public static SdkResultCallBack gamePayInfoCallBack;

    /**
     * Set when WeChat was started for an H5 pay, so that coming back waits for the page's checkWx.
     */
    public static boolean isWxH5Pay;

    ProgressDialog progressDialog;
    WebView webView;

    final Handler urlHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String url = (String) msg.obj;
            // A what of 1 loads a plain address. A what of 2 switches to the WeChat H5 client,
            // which stays for the rest of the page's life, and loads with the Referer header.
            // Other values do nothing.
            if (msg.what == 1) {
                webView.loadUrl(url);
            } else if (msg.what == 2) {
                webView.setWebViewClient(new MyWebviewClient_wechat_h5(PayWebActivity.this));
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Referer", PAY_WECHAT_H5_AUTH_URL);
                webView.loadUrl(url, headers);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered before loadUrl so the page's script finds the bridge when it first runs.
        webView.addJavascriptInterface(new JsObj(this), JS_NAME);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isWxH5Pay) {
            // Cleared at once so the waiting dialog shows only on the first return from WeChat;
            // JsObj.checkWx dismisses it.
            isWxH5Pay = false;
            progressDialog = ProgressDialog.show(this, null, "正在查询支付结果…");
        }
    }

    public static boolean isWeixinAvilible(Context context) {
        try {
            // Only asks whether a package with WeChat's id is installed; NameNotFoundException
            // means it is not.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
