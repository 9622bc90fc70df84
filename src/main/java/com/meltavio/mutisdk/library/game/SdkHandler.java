/*
 * Front door a game calls into. gameInit records the app id and starts the service that keeps the
 * float ball alive, gamePay opens PayWebActivity on an order URL, and showExitDialog asks before
 * quitting. The lifecycle hooks mostly log. Pay results never come back through gamePay's return;
 * they arrive through the static PayWebActivity.gamePayInfoCallBack it installs, which the page
 * bridge and the Alipay, WeChat and QQ wallet routes all call. gameInit must run before gamePay,
 * since the order URL reads the app id that SdkInit saved.
 */
package com.meltavio.mutisdk.library.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.meltavio.sdk.library.app.SdkInit;
import com.meltavio.sdk.library.dengluzhuce.activity.PayWebActivity;
import com.meltavio.sdk.library.utils.AppConfig;
import com.meltavio.sdk.library.utils.LogUtil;
import com.meltavio.sdk.library.utils.SdkUtils;
import com.meltavio.sdk.library.widget.FloatWindowManager;
import com.meltavio.sdk.library.widget.KeepFloatWindowService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SdkHandler {
    private static final String TAG = "SdkHandler";
    /**
     * Eagerly created single instance; payListener lives on it, so every caller of getInstance
     * shares the same listener.
     */
    private static final SdkHandler instance = new SdkHandler();

    /**
     * Told how each pay ended, once UnityProjectActivity.checkPay has set it.
     */
    private SdkResultCallBack payListener;

    public static SdkHandler getInstance() {
        return instance;
    }

    public void gameInit(Activity activity, String appId, String appKey, SdkResultCallBack callBack) {
        // Saves the app id that gamePay later puts in every order URL.
        SdkInit.init(activity, appId);
        activity.startService(new Intent(activity, KeepFloatWindowService.class));
        // Success is reported at once, with an empty bundle, without waiting on the service.
        callBack.onSuccess(new Bundle());
    }

    public String getGamePublishChannel(Context context) {
        // Reads the manifest meta-data key sdk.channel; a missing key gives null.
        return SdkUtils.getMetaData(context).getString("sdk.channel");
    }

    public void gamePay(Activity activity, final String goodsId, String goodsName, double price, String ext,
                        String userId, String serverName, int serverId, int roleId, final SdkResultCallBack callBack) {
        // Installed before the page starts because every pay route reads this static, so a second
        // gamePay replaces the first one's callback. The game's callback runs first, then
        // payListener if one is set.
        PayWebActivity.gamePayInfoCallBack = new SdkResultCallBack() {
            @Override
            public void onSuccess(Bundle bundle) {
                callBack.onSuccess(bundle);
                if (payListener != null) {
                    Bundle result = new Bundle();
                    // payListener gets only the goods id, not the bundle the pay route produced.
                    result.putString("goodId", goodsId);
                    payListener.onSuccess(result);
                }
            }

            @Override
            public void onFailture(int resultCode, String data) {
                callBack.onFailture(resultCode, data);
                if (payListener != null) {
                    payListener.onFailture(resultCode, data);
                }
            }
        };
        // Cleared so JsObj.dialogClose treats this as a pay not yet handed to a wallet.
        AppConfig.payStarted = false;
        // Text values are URL-encoded and numbers are appended as they print: a goodsName of Gold
        // Pack becomes Gold+Pack, and a price of 6 becomes 6.0.
        String url = AppConfig.PAY_URL + "?appId=" + encode(SdkInit.getAppId()) + "&goodsId=" + encode(goodsId)
                + "&goodsName=" + encode(goodsName) + "&price=" + price + "&ext=" + encode(ext)
                + "&userId=" + encode(userId) + "&serverName=" + encode(serverName)
                + "&serverId=" + serverId + "&roleId=" + roleId;
        activity.startActivity(new Intent(activity, PayWebActivity.class).putExtra(PayWebActivity.EXTRA_URL, url));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch only turns the
            // checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public void setSwitchAccountListener(Activity activity, SdkResultCallBack callBack) {
        // Stores the listener that gamePay's wrapper also notifies after each pay; passing null
        // stops those notices.
        payListener = callBack;
    }

    public void showExitDialog(Activity activity, final SdkResultCallBack callBack) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onSuccess(new Bundle());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button reports a failure with code 0.
                        callBack.onFailture(0, "取消退出");
                    }
                })
                .show();
    }

    public void onStart(Activity activity) {
        LogUtil.log(TAG, "onStart");
    }

    public void onRestart(Activity activity) {
        LogUtil.log(TAG, "onRestart");
    }

    public void onResume(Activity activity) {
        // FloatWindowManager ignores this until its window exists, for example when overlay
        // permission was refused.
        FloatWindowManager.setVisible(true);
    }

    public void onPause(Activity activity) {
        FloatWindowManager.setVisible(false);
    }

    public void onStop(Activity activity) {
        LogUtil.log(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        LogUtil.log(TAG, "onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.log(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        LogUtil.log(TAG, "onNewIntent");
    }
}
