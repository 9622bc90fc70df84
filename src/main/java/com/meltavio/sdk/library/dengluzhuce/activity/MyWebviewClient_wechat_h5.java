/*
 * WebViewClient that PayWebActivity installs for WeChat H5 pay pages; it hands weixin addresses to
 * WeChat and reloads every other address itself, with the pay site as Referer.
 */
package com.meltavio.sdk.library.dengluzhuce.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltavio.sdk.library.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

class MyWebviewClient_wechat_h5 extends WebViewClient {
        final PayWebActivity activity;

        MyWebviewClient_wechat_h5(PayWebActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops loading any page with a certificate error.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            LogUtil.log(PayWebActivity.TAG, "MyWebviewClient_wechat_h5:" + url);

            if (url.startsWith("weixin")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                // Setting isWxH5Pay after WeChat opens makes PayWebActivity.onResume show the
                // waiting dialog when the user returns.
                activity.startActivity(intent);
                PayWebActivity.isWxH5Pay = true;
            } else {
                LogUtil.log(PayWebActivity.TAG, "MyWebviewClient_wechat_h5  2:" + url);
                Map<String, String> map = new HashMap<String, String>();
                map.put("Referer", activity.PAY_WECHAT_H5_AUTH_URL);
                // Reloads through loadUrl so the header map goes with each navigation.
                view.loadUrl(url, map);
            }
            // Returning true keeps WebView from also loading the address on its own.
            return true;
        }
    }
