/*
 * Receives WeChat's pay result and passes it to the callback JsObj.wxpay stored before sending the
 * request. The callback and app id are static because WeChat starts this activity on its own, so
 * no reference to the pay page reaches it. Each intent, first or new, goes through handleIntent,
 * which calls onResp, and the activity finishes after every response.
 */
package com.meltavio.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltavio.mutisdk.library.game.SdkResultCallBack;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat calls this activity back with the pay's result.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static SdkResultCallBack sdkResultCallback;
    private static String wxAppid;

    private IWXAPI api;

    public static void setSdkResultCallback(SdkResultCallBack callBack) {
        sdkResultCallback = callBack;
    }

    public static void setWxAppid(String appid) {
        wxAppid = appid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, wxAppid);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types only close the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Bundle bundle = new Bundle();
                bundle.putString("userPayResult", "支付成功");
                sdkResultCallback.onSuccess(bundle);
            } else {
                // WeChat's error code and text pass through unchanged.
                sdkResultCallback.onFailture(resp.errCode, resp.errStr);
            }
        }
        finish();
    }
}
