/*
 * Animates the floating ball halfway off its spot. Message 0 slides it right by half its width and
 * message 1 slides it left; both fade it to half opacity and keep the end state through
 * fill-after. Each branch saves a float state through SdkUtils (1 or 2) and sets
 * MoveView.isShowViewInitPosition (1 or 0) to record which slide ran last. Any other message only
 * clears the current animation.
 */
package com.meltavio.sdk.library.widget;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.meltavio.sdk.library.utils.LogUtil;
import com.meltavio.sdk.library.utils.SdkUtils;

import java.util.Timer;

class MoveViewHandler extends Handler {
    Timer timer;

    final MoveView moveView;

    MoveViewHandler(MoveView moveView) {
        this.moveView = moveView;
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtil.log("ContentValues", "handleMessage: =====" + msg);
        // Clearing first cancels a running or held slide, so the new animation starts from the
        // view's own position.
        moveView.move.clearAnimation();
        if (moveView.move != null && msg.what == 0) {

            AnimationSet animationSet = new AnimationSet(true);
            //让动画结束时，停留在结束位置。
            animationSet.setFillAfter(true);
            animationSet.setDuration(2000);

            // TranslateAnimation values are offsets from the view's own spot, so width 80 shifts it
            // from 0 to 40 px. Both branches last 2000 ms and fade to half opacity.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, moveView.move.getWidth() / 2, 0, 0);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.5F);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            moveView.move.startAnimation(animationSet);

            // Message 0 stores float state 1 and sets the static flag to 1; the message-1 branch
            // stores 2 and sets 0.
            SdkUtils.saveFloatState(moveView.context, 1);
            MoveView.isShowViewInitPosition = 1;

        } else if (moveView.move != null && msg.what == 1) {
            AnimationSet animationSet = new AnimationSet(true);
            //让动画结束时，停留在结束位置。
            animationSet.setFillAfter(true);
            animationSet.setDuration(2000);

            // A negative half-width moves the ball left instead of right, e.g. a width of 80 gives
            // −40 px.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, -moveView.move.getWidth() / 2, 0, 0);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.5F);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            moveView.move.startAnimation(animationSet);
            SdkUtils.saveFloatState(moveView.context, 2);
            MoveView.isShowViewInitPosition = 0;

        }
        super.handleMessage(msg);
    }

}
