/*
 * Tests UnityProjectActivity's Unity-facing methods by reading what the game was told.
 * UnitySendMessage logs "object method message" under the UnityPlayer tag, and told() strips that
 * log down to "method message". For pay flows, gamePay starts PayWebActivity; payAnswered builds
 * that activity from the started intent and invokes a bridge method by reflection, as the page
 * script would. The results return as HM2Unity_PayCallback JSON. Other tests cover manifest flags,
 * the reward ad, and the exit dialog, where System.exit is intercepted.
 */
package com.sytanix.thelegendofrabbit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.handpush.mutisdk.library.api.HandPushSdk;
import com.meltavio.mutisdk.library.game.SdkHandler;
import com.meltavio.sdk.library.app.SdkInit;
import com.meltavio.sdk.library.dengluzhuce.activity.PayWebActivity;
import com.meltavio.sdk.library.widget.KeepFloatWindowService;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityProjectActivityTest {
    /**
     * Reward messages share this prefix; each test appends the state and the closing msg field.
     */
    private static final String REWARD = "HM2Unity_RewardCallback {\"state\":\"";
    private UnityProjectActivity game;

    @Before
    public void launch() {
        game = Robolectric.buildActivity(UnityProjectActivity.class).setup().get();
    }

    /** What the game was told, as "method message". */
    private static List<String> told() {
        ShadowLooper.idleMainLooper();
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            out.add(item.msg.substring(item.msg.indexOf(' ') + 1));
        }
        return out;
    }

    /**
     * goodId is fixed at 3 because payAnswered always buys goods 3.
     */
    private static String paid(boolean success, String msg) {
        return "HM2Unity_PayCallback {\"goodId\":3,\"success\":" + success + ",\"msg\":\"" + msg + "\"}";
    }

    /** Buys goods 3 and answers on the pay page that opens, as the page's script does. */
    private void payAnswered(String answer, Object... args) throws Exception {
        // Every answer starts a fresh purchase and page, so each answer settles its own order.
        game.gamePay(3, "Gold", 6.0);
        PayWebActivity page = Robolectric.buildActivity(PayWebActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // The WebView is taken as the first child of the content view, and its bridge is fetched
        // by the page's JS_NAME.
        Object js = shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0))
                .getJavascriptInterface(PayWebActivity.JS_NAME);
        // Calls every public method with that name; setAccessible lets invoke work even when the
        // bridge class is not public.
        for (Method m : js.getClass().getMethods()) {
            if (m.getName().equals(answer)) {
                m.setAccessible(true);
                m.invoke(js, args);
            }
        }
    }

    @Test
    public void launchReadsManifestFlagsAndInitsSdk() {
        // Launch is expected to read the ad and contact flags from the manifest, register the
        // activity with SdkInit and start KeepFloatWindowService.
        assertTrue(game.hasAd());
        assertFalse(game.canShowContact());
        assertSame(game, SdkInit.getSdkInitActivtiy());
        assertEquals(KeepFloatWindowService.class.getName(),
                shadowOf(game).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void rewardVideoPlaysAfterInitAndReloads() {
        // Clearing any loaded video first makes the first play fail with "no reward video is
        // loaded"; after initAd both later plays succeed, so a video must be loaded again after
        // each play.
        HandPushSdk.getInstance().onDestroy(game);
        game.playRewardAd();
        game.initAd();
        game.playRewardAd();
        game.playRewardAd();
        String played = REWARD + "onVideoSucceed\",\"msg\":\"\"}";
        String closed = REWARD + "onVideoCloseSucceed\",\"msg\":\"\"}";
        assertEquals(List.of(REWARD + "onVideoFailed\",\"msg\":\"no reward video is loaded\"}",
                played, closed, played, closed), told());
    }

    @Test
    public void publishChannelComesFromManifest() {
        assertEquals("official", game.getGamePublishChannel());
    }

    @Test
    public void payOpensPageWithOrderAndReportsItsAnswer() throws Exception {
        SdkHandler.getInstance().setSwitchAccountListener(game, null);
        game.gamePay(3, "Gold", 6.0);
        String url = shadowOf(game).getNextStartedActivity().getStringExtra(PayWebActivity.EXTRA_URL);
        // contains checks the query parameters in exactly this order and format, price included as
        // 6.0.
        assertTrue(url, url.contains("appId=YOUR_APP_ID&goodsId=3&goodsName=Gold&price=6.0"));

        payAnswered("balence", 1);
        payAnswered("balence", 0);
        payAnswered("dialogClose");
        // A result of 1 reports success with an empty msg, 0 reports the failure text, and
        // dialogClose reports the exit text, all for goodId 3.
        assertEquals(List.of(paid(true, ""), paid(false, "支付失败"), paid(false, "退出支付")), told());
    }

    @Test
    public void checkPayReportsHowEachPayEnded() throws Exception {
        // After checkPay, each pay answer is expected to be followed by HM2Unity_CheckPayCallback:
        // with the goods id 3 after a success, and empty after a failure.
        game.checkPay();
        payAnswered("balence", 1);
        payAnswered("balence", 0);
        assertEquals(List.of(paid(true, ""), "HM2Unity_CheckPayCallback 3",
                paid(false, "支付失败"), "HM2Unity_CheckPayCallback "), told());
    }

    @Test
    public void exitDialogCancelKeepsGameAndConfirmExits() {
        game.doExit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button only dismisses, telling the game nothing and keeping the activity
        // open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(told().isEmpty());
        assertFalse(game.isFinishing());

        game.doExit();
        final List<Integer> exits = new ArrayList<>();
        // The manager lets every permission check pass, so setting and clearing it does not fail.
        // It records the exit status and throws, so the JVM keeps running; that exception may come
        // from the click or the looper idle, and finally removes the manager either way.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit refused");
            }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(List.of(0), exits);
        // The game is told HM2Unity_ExitGame with an empty message, and the activity is finishing
        // once exit 0 was requested.
        assertEquals(List.of("HM2Unity_ExitGame "), told());
        assertTrue(game.isFinishing());
    }
}
