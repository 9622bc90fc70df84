/*
 * A Unity host activity that connects the game to a game SDK for payment, exit and lifecycle, and
 * to a rewarded-video ad SDK. onCreate reads two manifest meta-data flags and initializes the game
 * SDK. The public methods start SDK calls and send the results to the SDKMgr object through
 * sendMsg2Unity, mostly as small JSON strings. Each lifecycle callback calls the superclass first
 * and then forwards to the game SDK.
 */
package com.sytanix.thelegendofrabbit;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.meltavio.mutisdk.library.game.SdkHandler;
import com.meltavio.mutisdk.library.game.SdkResultCallBack;
import com.handpush.mutisdk.callback.InitCallback;
import com.handpush.mutisdk.callback.VideoCallback;
import com.handpush.mutisdk.library.api.HandPushSdk;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityProjectActivity extends UnityPlayerActivity {

    private final static String U3DReceiver = "SDKMgr";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Set in initAd before the init result arrives, so destroyAd also tears down the ad SDK when
     * init failed.
     */
    private boolean m_AdInited = false;

    /**
     * Both flags stay false unless the manifest meta-data sets them.
     */
    private boolean mHasAd = false;
    private boolean mShowContact = false;

    public boolean hasAd() {
        return mHasAd;
    }

    public boolean canShowContact() {
        return mShowContact;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readMeta();

        initHMSDK();
    }

    private void readMeta() {
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getBoolean returns false for a missing key, and a failed package lookup is
            // swallowed, so either case leaves both flags false.
            if (info != null && info.metaData != null) {
                Bundle bundle = info.metaData;
                mShowContact = bundle.getBoolean("onemore.show_contact");
                mHasAd = bundle.getBoolean("onemore.has_ad");
            }
        } catch (final PackageManager.NameNotFoundException e) {
        }
    }

    public void initAd() {
        m_AdInited = true;
        //先初始化
        HandPushSdk.getInstance().pushInit(UnityProjectActivity.this, new InitCallback() {
            @Override
            public void onInitSucceed() {
                //加载激励视频
                loadReward();
            }

            @Override
            public void onInitFailed(String s) {
            }
        });
    }

    private void loadReward() {
        HandPushSdk.getInstance().onHandLoadRewardedAd(UnityProjectActivity.this);
    }

    public void playRewardAd() {
        //展示激励视频
        HandPushSdk.getInstance().onHandRewardVideo(UnityProjectActivity.this, new VideoCallback() {
            @Override
            public void onVideoSucceed() {
                JSONObject param = new JSONObject();
                try {
                    param.put("state", "onVideoSucceed");
                    param.put("msg", "");
                } catch (JSONException e) {
                }

                sendMsg2Unity("HM2Unity_RewardCallback", param.toString());
            }

            @Override
            public void onVideoClick() {

            }

            @Override
            public void onVideoFailed(String s) {
                JSONObject param = new JSONObject();
                try {
                    param.put("state", "onVideoFailed");
                    param.put("msg", s);
                } catch (JSONException e) {
                }

                sendMsg2Unity("HM2Unity_RewardCallback", param.toString());
            }

            @Override
            public void onVideoCloseFailed() {
                JSONObject param = new JSONObject();
                try {
                    param.put("state", "onVideoCloseFailed");
                    param.put("msg", "");
                } catch (JSONException e) {
                }

                sendMsg2Unity("HM2Unity_RewardCallback", param.toString());
            }

            @Override
            public void onVideoCloseSucceed() {
                JSONObject param = new JSONObject();
                try {
                    param.put("state", "onVideoCloseSucceed");
                    param.put("msg", "");
                } catch (JSONException e) {
                }

                // Unity is told first, then the next ad is loaded, so a successful close prepares
                // the ad for the next playRewardAd call.
                sendMsg2Unity("HM2Unity_RewardCallback", param.toString());

                //加载激励视频
                loadReward();
            }

            @Override
            public void onVideoLoad() {
            }
        });
    }

    /**
     * This guard skips the ad SDK teardown when initAd was never called.
     */
    private void destroyAd() {
        if (!m_AdInited) {
            return;
        }
        //销毁广告
        HandPushSdk.getInstance().onDestroy(UnityProjectActivity.this);
    }

    private void initHMSDK() {
        // Both init callbacks are empty, so an init failure is neither retried nor reported to
        // Unity.
        SdkHandler.getInstance().gameInit(this, APP_ID, APP_KEY, new SdkResultCallBack() {
            @Override
            public void onSuccess(Bundle bundle) {

            }

            @Override
            public void onFailture(int resultCode, String data) {
            }

        });
    }

    public String getGamePublishChannel() {
        return SdkHandler.getInstance().getGamePublishChannel(this);
    }

    public void checkPay() {
        // Registers a listener instead of making a one-off query. On success it sends the goodId
        // string from the bundle ("0" if it is absent) as plain text, and on failure it sends an
        // empty string.
        SdkHandler.getInstance()
                .setSwitchAccountListener(UnityProjectActivity.this, new SdkResultCallBack() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        String goodId = bundle.getString("goodId", "0");
                        sendMsg2Unity("HM2Unity_CheckPayCallback", goodId);
                    }

                    @Override
                    public void onFailture(int resultCode, String data) {
                        sendMsg2Unity("HM2Unity_CheckPayCallback", "");
                    }
                });
    }

    public void gamePay(final int goodsId, final String goodsName, final double price) {
        // The goods id goes to the SDK as a string but returns to Unity as a JSON number,
        // alongside a success boolean and msg. User, server and role arguments are fixed values
        // here. For example, goodsId 12 failing with data "cancel" gives goodId 12, success false,
        // msg "cancel".
        SdkHandler.getInstance().gamePay(
                this,
                String.valueOf(goodsId), //商品id
                goodsName,//商品名称
                price,  //商品价格
                "cpObject", //扩展信息
                "1", //用户id
                "测试服", //服务器名称
                0, //服务器ID
                0, //角色ID
                new SdkResultCallBack() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        //支付成功回调
                        JSONObject param = new JSONObject();
                        try {
                            param.put("goodId", goodsId);
                            param.put("success", true);
                            param.put("msg", "");
                        } catch (JSONException e) {
                        }

                        sendMsg2Unity("HM2Unity_PayCallback", param.toString());
                    }

                    @Override
                    public void onFailture(int resultCode, String data) {
                        //支付失败回调
                        JSONObject param = new JSONObject();
                        try {
                            param.put("goodId", goodsId);
                            param.put("success", false);
                            param.put("msg", data);
                        } catch (JSONException e) {
                        }

                        sendMsg2Unity("HM2Unity_PayCallback", param.toString());
                    }
                }
        );
    }


    public void doExit() {

        // Only the success callback acts; a failure leaves the activity and process running.
        SdkHandler.getInstance().showExitDialog(this, new SdkResultCallBack() {
            @Override
            public void onSuccess(Bundle bundle) {
                destroyAd();
                // A missing key defaults to true, so the process exits unless the bundle sets
                // dokillprocess to false. The ad is destroyed and Unity is messaged before
                // finish() and System.exit(0).
                boolean dokillprocess = bundle.getBoolean("dokillprocess", true);
                sendMsg2Unity("HM2Unity_ExitGame", "");
                UnityProjectActivity.this.finish();

                if(dokillprocess){
                    System.exit(0);
                }
            }

            @Override
            public void onFailture(int resultCode, String data) {
            }
        });

    }

    /**
     * UnitySendMessage calls the named method on the GameObject called SDKMgr, so a scene object
     * with that name and method must exist to receive it.
     */
    private void sendMsg2Unity(String methodName, String msg) {
        UnityPlayer.UnitySendMessage(U3DReceiver, methodName, msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkHandler.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkHandler.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkHandler.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkHandler.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkHandler.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkHandler.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkHandler.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkHandler.getInstance().onNewIntent(this, intent);
    }
}
