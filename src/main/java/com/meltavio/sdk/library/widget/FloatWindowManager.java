/*
 * Owns the one float ball window. FloatWindowService creates and removes it, SdkHandler's onResume
 * and onPause show and hide it, and updateWindow moves it. The view, window manager and screen
 * width are static and shared: each call other than createWindow works on whatever createWindow
 * last stored, and setVisible and removeWindow do nothing while no view exists.
 */
package com.meltavio.sdk.library.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.meltavio.sdk.library.screen.ScreenUtils;
import com.meltavio.sdk.library.utils.SdkUtils;

/**
 * Creates, moves and removes the float ball's window.
 */
public class FloatWindowManager {
    /**
     * Set in createWindow and read by MoveViewTouchListener to pick the nearer side; it stays 0
     * until a window is made.
     */
    public static int screenWidth;

    private static MoveView moveView;
    private static WindowManager windowManager;

    /**
     * The window's gravity is the corner that MoveView.updateViewPosition measures from.
     */
    static int gravity(int position) {
        // Position codes come from SdkUtils.getFloatPosition; 4, 0 and any unknown code all fall
        // to top left.
        switch (position) {
            case 1:
                return Gravity.BOTTOM | Gravity.LEFT;
            case 2:
                return Gravity.BOTTOM | Gravity.RIGHT;
            case 3:
                return Gravity.TOP | Gravity.RIGHT;
            case 5:
                return Gravity.LEFT | Gravity.CENTER_VERTICAL;
            default:
                return Gravity.TOP | Gravity.LEFT;
        }
    }

    /**
     * The ball needs the user's leave to draw over other apps; without it no window is made.
     */
    public static void createWindow(Context context) {
        // Without overlay permission the method returns before storing anything, so moveView stays
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return;
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = ScreenUtils.getScreenWidth(context);
        moveView = new MoveView(context);
        moveView.initView();
        // Android O and later refuse TYPE_PHONE for apps, hence TYPE_APPLICATION_OVERLAY there;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the ball reach the game.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        params.gravity = gravity(SdkUtils.getFloatPosition(context));
        moveView.setParams(params);
        windowManager.addView(moveView, params);
    }

    public static void removeWindow() {
        if (moveView != null) {
            windowManager.removeView(moveView);
            // Cleared so a second call, or a setVisible after removal, does nothing.
            moveView = null;
        }
    }

    public static void updateWindow(WindowManager.LayoutParams params) {
        windowManager.updateViewLayout(moveView, params);
    }

    /**
     * The ball follows the game: shown while it runs, hidden while it is paused.
     */
    public static void setVisible(boolean visible) {
        if (moveView != null) {
            moveView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
