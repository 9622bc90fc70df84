/*
 * Drives PayWebActivity under Robolectric through the JavaScript bridge object registered on its
 * WebView, calling bridge methods the way the pay page's script would. Setup installs a callback
 * on the static gamePayInfoCallBack that records each answer in results, then launches the page
 * with an order URL. Each test then checks some of four things: the callback answers, toasts, the
 * URLs and headers the WebView loaded, and whether the page finishes. Static fields
 * (gamePayInfoCallBack, isWxH5Pay, AppConfig.sdkMode) outlive a single page, so the tests that
 * depend on them assign them first.
 */
package com.meltavio.sdk.library.dengluzhuce.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.SslErrorHandler;

import com.meltavio.mutisdk.library.game.SdkResultCallBack;
import com.meltavio.sdk.library.utils.AppConfig;
import com.meltavio.sdk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayWebActivityTest {
    /**
     * One entry per callback call, in call order, as "success <userPayResult>" or "failure <code>
     * <data>"; tests compare the whole list, so an extra or missing report fails them.
     */
    private final List<String> results = new ArrayList<>();
    private ActivityController<PayWebActivity> controller;
    private PayWebActivity page;
    private JsObj js;

    @Before
    public void openPage() {
        // The callback is static and is read by the page and by WXPayEntryActivity, so it is
        // replaced before every test to point at this test's results list.
        PayWebActivity.gamePayInfoCallBack = new SdkResultCallBack() {
            @Override
            public void onSuccess(Bundle bundle) {
                results.add("success " + bundle.getString("userPayResult"));
            }

            @Override
            public void onFailture(int resultCode, String data) {
                results.add("failure " + resultCode + " " + data);
            }
        };
        // setup() runs create, start and resume; the order URL given here is expected to be the
        // WebView's first load, as pageLoadsOrderUrlThenAlipayWapUrl checks.
        controller = Robolectric.buildActivity(PayWebActivity.class,
                new Intent().putExtra(PayWebActivity.EXTRA_URL, AppConfig.PAY_URL + "?goodsId=3")).setup();
        page = controller.get();
        // The bridge is fetched by the same JS_NAME the page registers it under, so tests call
        // exactly the object the page script would see.
        js = (JsObj) web().getJavascriptInterface(PayWebActivity.JS_NAME);
    }

    private ShadowWebView web() {
        return shadowOf(page.webView);
    }

    /**
     * Toasts may be posted to the main looper, so it is idled before reading; only the latest
     * toast is returned, so each check must follow the call that shows it.
     */
    private static String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void balenceReportsResultAndCloses() {
        // Expects a result code of 1 to report success and 0 to report failure, each with its own
        // toast, and the page to finish afterwards.
        js.balence(1);
        assertEquals("支付成功", toast());
        js.balence(0);
        assertEquals("支付失败", toast());
        assertEquals(List.of("success 支付成功", "failure 0 支付失败"), results);
        assertTrue(page.isFinishing());
    }

    @Test
    public void checkWxAfterWechatH5ReturnReportsAndDismissesProgress() {
        // Setting the flag and then running pause and resume brings the page back as if from the
        // WeChat H5 pay screen; onResume is expected to clear the flag and show the progress
        // dialog until checkWx answers.
        PayWebActivity.isWxH5Pay = true;
        controller.pause().resume();
        assertFalse(PayWebActivity.isWxH5Pay);
        assertTrue(page.progressDialog.isShowing());
        js.checkWx(1, "", "", "");
        assertFalse(page.progressDialog.isShowing());
        js.checkWx(0, "", "", "");
        assertEquals(List.of("success 支付成功", "failure 0 支付失败"), results);
        assertTrue(page.isFinishing());
    }

    @Test
    public void dialogCloseReportsExitUnlessPayStartedInMode1() {
        // In mode 1 a close after alipayWap has started paying is ignored; in mode 0 the same
        // close reports failure 0 and finishes the page.
        AppConfig.sdkMode = 1;
        js.alipayWap("https://pay.example/wap");
        js.dialogClose();
        assertTrue(results.isEmpty());
        assertFalse(page.isFinishing());

        AppConfig.sdkMode = 0;
        js.dialogClose();
        assertEquals(List.of("failure 0 退出支付"), results);
        assertTrue(page.isFinishing());
    }

    @Test
    public void okSettingCloses() {
        js.okSetting();
        assertTrue(page.isFinishing());
    }

    @Test
    public void alipayReportsUnpaidAnswer() throws InterruptedException {
        // PayTask.payV2 answers any non-empty order with resultStatus 6001, and the report reaches
        // the callback through the main looper, so the loop sleeps and idles up to 500 times 10 ms
        // (about 5 s) until results fills.
        js.alipay("app_id=1&biz_content={}");
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("failure 6001 用户中途取消"), results);
        assertTrue(page.isFinishing());
    }

    @Test
    public void wxpayWithoutWechatFails() {
        // No WeChat package is installed in the Robolectric package manager, so the pay is refused
        // with code 0 before the order JSON is used.
        js.wxpay("{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        assertEquals(List.of("failure 0 当前微信版本不支持"), results);
        assertTrue(page.isFinishing());
    }

    @Test
    public void wechatPayResponseReachesCallback() {
        // WXPayEntryActivity reports to whatever callback is set here; errCode 0 becomes a
        // success, and any other code is passed on with errStr, as with -2 and "cancelled".
        WXPayEntryActivity.setSdkResultCallback(PayWebActivity.gamePayInfoCallBack);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp ok = new PayResp();
        ok.errCode = 0;
        entry.onResp(ok);
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        cancelled.errStr = "cancelled";
        entry.onResp(cancelled);
        assertEquals(List.of("success 支付成功", "failure -2 cancelled"), results);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void ipaynowNeedsWechatAndRoutesByAddress() {
        // Without the com.tencent.mm package only a toast is shown. Once it is installed, an
        // http(s) address loads in the WebView with a Referer header, and a weixin: address starts
        // an activity for result. Any other scheme toasts the address after the error text.
        js.ipaynow("https://pay.example/h5");
        assertEquals("没有安装微信", toast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(page.getPackageManager()).installPackage(wechat);
        js.ipaynow("https://pay.example/h5");
        // The WebView load is posted to the main looper, so it runs only when the looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals("https://pay.example/h5", web().getLastLoadedUrl());
        assertEquals(Map.of("Referer", PayWebActivity.PAY_WECHAT_H5_AUTH_URL), web().getLastAdditionalHttpHeaders());

        js.ipaynow("weixin://wap/pay?x=1");
        assertEquals("weixin://wap/pay?x=1", shadowOf(page).getNextStartedActivityForResult().intent.getDataString());

        js.ipaynow("ftp://x");
        assertEquals("支付地址错误,ftp://x", toast());
    }

    @Test
    public void qqPayWithoutQqFails() {
        // OpenApiFactory's isMobileQQInstalled looks up com.tencent.mobileqq, which is not
        // installed here, so the pay fails before execApi.
        js.qqPay("100", "token", "bargainor", "nonce", "sig");
        assertEquals(List.of("failure 0 没有安装QQ"), results);
    }

    @Test
    public void pageLoadsOrderUrlThenAlipayWapUrl() {
        assertEquals(AppConfig.PAY_URL + "?goodsId=3", web().getLastLoadedUrl());
        js.alipayWap("https://pay.example/wap");
        ShadowLooper.idleMainLooper();
        assertEquals("https://pay.example/wap", web().getLastLoadedUrl());
    }

    @Test
    public void wechatH5ClientOpensWechatAndReloadsWithReferer() {
        // The client is built on its own around the live page, so its URL routing and SSL handling
        // can be checked without a real page load.
        MyWebviewClient_wechat_h5 client = new MyWebviewClient_wechat_h5(page);
        PayWebActivity.isWxH5Pay = false;
        // A weixin: URL is handed to the system as an activity start and sets isWxH5Pay, so the
        // next resume knows to check the result.
        client.shouldOverrideUrlLoading(page.webView, "weixin://wap/pay?x=2");
        assertEquals("weixin://wap/pay?x=2", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(PayWebActivity.isWxH5Pay);
        PayWebActivity.isWxH5Pay = false;

        // Any other URL is reloaded in the same WebView with the Referer header, as ipaynow does
        // for http(s) addresses.
        client.shouldOverrideUrlLoading(page.webView, "https://pay.example/next");
        assertEquals("https://pay.example/next", web().getLastLoadedUrl());
        assertEquals(PayWebActivity.PAY_WECHAT_H5_AUTH_URL, web().getLastAdditionalHttpHeaders().get("Referer"));

        // A one-element array because the anonymous handler can only capture an effectively final
        // local; the SslError argument is null since only the handler's cancel call is checked.
        final boolean[] cancelled = {false};
        client.onReceivedSslError(page.webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }
}
