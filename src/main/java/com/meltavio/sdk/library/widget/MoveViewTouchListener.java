/*
 * Touch handler for the float ball: it stores the drag state on the MoveView and moves the window
 * on each move. A release that travels less than the touch slop counts as a tap. Every release
 * queues a delayed message whose what tells MoveView's handler which side the ball ended on.
 */
package com.meltavio.sdk.library.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drags the float ball, snaps it to the nearer side on release and tucks it in a little later.
 */
class MoveViewTouchListener implements View.OnTouchListener {
    static final long TUCK_DELAY_MS = 3000;

    final MoveView moveView;

    MoveViewTouchListener(MoveView moveView) {
        this.moveView = moveView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Drops pending tuck messages so a ball touched during the delay is not tucked
                // mid-drag.
                moveView.handler.removeMessages(0);
                moveView.handler.removeMessages(1);
                moveView.xInView = event.getX();
                moveView.yInView = event.getY();
                moveView.xDownInScreen = event.getRawX();
                moveView.yDownInScreen = event.getRawY();
                moveView.xInScreen = event.getRawX();
                moveView.yInScreen = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveView.xInScreen = event.getRawX();
                moveView.yInScreen = event.getRawY();
                moveView.updateViewPosition(false);
                break;
            case MotionEvent.ACTION_UP:
                moveView.updateViewPosition(true);
                // With a slop of 24 px, a press at x 100 released at x 110, with y moving less
                // than 24, is a tap, since 10 is under 24.
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (Math.abs(moveView.xDownInScreen - moveView.xInScreen) < slop
                        && Math.abs(moveView.yDownInScreen - moveView.yInScreen) < slop) {
                    v.performClick();
                }
                // With screenWidth 1080, a release at x 300 gives 1, the left half, and x 540 or
                // more gives 0.
                int side = moveView.xInScreen < FloatWindowManager.screenWidth / 2 ? 1 : 0;
                moveView.handler.sendEmptyMessageDelayed(side, TUCK_DELAY_MS);
                break;
            default:
                break;
        }
        // Consuming every event keeps the whole gesture coming to this listener.
        return true;
    }
}
