/*
 * A draggable floating ball inflated from a layout that is looked up by name against the init
 * activity's package. After construction, initView must run: it finds the child views, loads the
 * rotation animation and attaches focus, click and touch listeners to the ball image. Those
 * listeners and MoveViewHandler work through the package-visible fields. The stored finger
 * coordinates feed updateViewPosition, which turns them into window layout params for the float
 * position code from SdkUtils and hands them to FloatWindowManager. setParams must be called
 * before any position update.
 */
package com.meltavio.sdk.library.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavio.sdk.library.app.SdkInit;
import com.meltavio.sdk.library.screen.ScreenUtils;
import com.meltavio.sdk.library.utils.SdkUtils;

import java.lang.reflect.Field;
import java.util.TimerTask;

public class MoveView extends LinearLayout {
    /**
     * The param for float view.
     */
    private WindowManager.LayoutParams mParams;

    private boolean flag;

    /**
     * When the finger Move, the coordinates on the screen.
     */
    float xInScreen;

    /**
     * When the finger Move, the coordinates on the screen.
     */
    public float yInScreen;

    /**
     * The down coordinates on the screen when the finger is pressed.
     */
    float xDownInScreen;

    /**
     * The down coordinates on the screen when the finger is pressed.
     */
    float yDownInScreen;

    /**
     * The down coordinates in this view when the finger is pressed.
     */
    float xInView;

    /**
     * The down coordinates in this view when the finger is pressed.
     */
    public float yInView;

    private TimerTask mTimerTask;
    TextView leftText;
    TextView rightText;
    ImageView move;
    View showLayout;
    /**
     * Cached in a static field across instances. A value of 0 means not read yet, so
     * getStatusBarHeight repeats the lookup while it stays 0.
     */
    private static int statusBarHeight;
    View leftLayout;
    Context context;
    /**
     * Receives message 0 or 1, which slide the ball half its width sideways and fade it; see
     * MoveViewHandler.
     */
    Handler handler = new MoveViewHandler(this);
    Animation rotaAnimation;

    public static int getShowViewInitPositionAnimation() {
        return isShowViewInitPosition;
    }

    public static void setShowViewInitPositionAnimation(int isShowViewInitPosition) {
        MoveView.isShowViewInitPosition = isShowViewInitPosition;
    }

    /**
     * Holds -1 until MoveViewHandler runs, then 1 after the message-0 slide and 0 after the
     * message-1 slide. It is static, so all MoveView instances share it.
     */
    static int isShowViewInitPosition = -1;

    public MoveView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater factory = LayoutInflater.from(context);
        // The layout id is resolved by name through the SdkInit activity, so that activity must be
        // set before any MoveView is built. The inflated layout is attached to this view.
        factory.inflate(
                SdkUtils.getResId("hand_windows",
                        "layout", SdkInit.getSdkInitActivtiy()
                                .getPackageName(),
                        SdkInit.getSdkInitActivtiy()), this);
    }

    public MoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater factory = LayoutInflater.from(context);
        factory.inflate(
                SdkUtils.getResId("hand_windows",
                        "layout", SdkInit.getSdkInitActivtiy()
                                .getPackageName(),
                        SdkInit.getSdkInitActivtiy()), this);
    }

    public void initView() {

        rotaAnimation = AnimationUtils.loadAnimation(context, SdkUtils.getResId("hand_pj_loading_anim",
                "anim", SdkInit.getSdkInitActivtiy()
                        .getPackageName(),
                SdkInit.getSdkInitActivtiy()));
        // A linear interpolator keeps the loading rotation at a constant speed instead of easing
        // in and out.
        LinearInterpolator lin = new LinearInterpolator();
        rotaAnimation.setInterpolator(lin);
        // showLayout and leftLayout are looked up with the same id name, so both fields point to
        // the same child view.
        showLayout = findViewById(SdkUtils.getResId("eefn_wm_l_layout", "id", SdkInit.getSdkInitActivtiy()
                .getPackageName(), SdkInit.getSdkInitActivtiy()));
        leftText = findViewById(SdkUtils.getResId("leftText", "id", SdkInit.getSdkInitActivtiy()
                .getPackageName(), SdkInit.getSdkInitActivtiy()));
        rightText = findViewById(SdkUtils.getResId("rightText", "id", SdkInit.getSdkInitActivtiy()
                .getPackageName(), SdkInit.getSdkInitActivtiy()));
        leftLayout = findViewById(SdkUtils.getResId("eefn_wm_l_layout", "id", SdkInit.getSdkInitActivtiy()
                .getPackageName(), SdkInit.getSdkInitActivtiy()));

        move = findViewById(SdkUtils.getResId("move", "id", SdkInit.getSdkInitActivtiy()
                .getPackageName(), SdkInit.getSdkInitActivtiy()));
        move.setVisibility(View.VISIBLE);
        move.setOnFocusChangeListener(new MoveViewFocusListener(this));
        // Lets the ball take focus when touched, which is what triggers the focus listener set
        // above.
        move.setFocusableInTouchMode(true);

        move.setOnClickListener(new MoveViewClickListener(this));

        move.setOnTouchListener(new MoveViewTouchListener(this));
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    /**
     * 更新悬浮球在屏幕中的位置。
     */
    public void updateViewPosition(boolean flag) {

        // Each float position code measures from a different edge. For code 4, x is xInScreen
        // minus xInView, e.g. a finger at 300 with a 20 px grab offset gives 280. For codes 3 and
        // 2, x is the distance from the right edge, e.g. 1080 − 300 = 780. Codes 2 and 1 measure y
        // from the bottom, and code 5 shifts y up by half the screen height. A code outside 1..5
        // leaves mParams unchanged.
        if (SdkUtils.getFloatPosition(context) == 3) {
            mParams.x = (int) (ScreenUtils.getScreenWidth(context) - xInScreen);
            mParams.y = (int) (yInScreen - yInView);
        }
        if (SdkUtils.getFloatPosition(context) == 4) {
            mParams.x = (int) (xInScreen - xInView);
            mParams.y = (int) (yInScreen - yInView);
        }
        if (SdkUtils.getFloatPosition(context) == 2) {
            mParams.x = (int) (ScreenUtils.getScreenWidth(context) - xInScreen);
            mParams.y = (int) (ScreenUtils.getScreenHeight(context) - yInScreen);
        }
        if (SdkUtils.getFloatPosition(context) == 1) {
            mParams.x = (int) (xInScreen - xInView);
            mParams.y = (int) (ScreenUtils.getScreenHeight(context) - yInScreen);
        }
        if (SdkUtils.getFloatPosition(context) == 5) {
            mParams.x = (int) (xInScreen - xInView);
            mParams.y = (int) (yInScreen - yInView - (ScreenUtils.getScreenHeight(context)) / 2);
        }
        // When flag is true, x snaps to 0 or to FloatWindowManager.screenWidth depending on which
        // half the finger is in. For codes 2 and 3 the right half maps to 0, because x counts from
        // the right edge there. A finger exactly at the midpoint matches no branch and keeps the
        // unsnapped x.
        if (flag) {
            if (SdkUtils.getFloatPosition(context) == 2 && xInScreen > FloatWindowManager.screenWidth / 2) {
                mParams.x = 0;
            } else if (SdkUtils.getFloatPosition(context) == 2 && xInScreen < FloatWindowManager.screenWidth / 2) {
                mParams.x = FloatWindowManager.screenWidth;
            }
            if (SdkUtils.getFloatPosition(context) == 3 && xInScreen > FloatWindowManager.screenWidth / 2) {
                mParams.x = 0;
            } else if (SdkUtils.getFloatPosition(context) == 3 && xInScreen < FloatWindowManager.screenWidth / 2) {
                mParams.x = FloatWindowManager.screenWidth;
            }
            if (SdkUtils.getFloatPosition(context) == 4 && xInScreen < FloatWindowManager.screenWidth / 2) {
                mParams.x = 0;
            } else if (SdkUtils.getFloatPosition(context) == 4 && xInScreen > FloatWindowManager.screenWidth / 2) {
                mParams.x = FloatWindowManager.screenWidth;
            }
            if (SdkUtils.getFloatPosition(context) == 1 && xInScreen < FloatWindowManager.screenWidth / 2) {
                mParams.x = 0;
            } else if (SdkUtils.getFloatPosition(context) == 1 && xInScreen > FloatWindowManager.screenWidth / 2) {
                mParams.x = FloatWindowManager.screenWidth;
            }
            if (SdkUtils.getFloatPosition(context) == 5 && xInScreen < FloatWindowManager.screenWidth / 2) {
                mParams.x = 0;
            }
            if (SdkUtils.getFloatPosition(context) == 5 && xInScreen > FloatWindowManager.screenWidth / 2) {
                mParams.x = FloatWindowManager.screenWidth;
            }
        }

        // The params are pushed to the window even when no position code matched.
        FloatWindowManager.updateWindow(mParams);

    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        // Reads the platform status_bar_height dimen id by reflection and converts it to pixels.
        // On any failure the exception is printed and 0 is returned.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }


}
