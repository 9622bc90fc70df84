package com.meltavio.sdk.library.widget;

import android.view.View;

/**
 * The float ball's menu hides when the ball loses focus.
 */
class MoveViewFocusListener implements View.OnFocusChangeListener {
    final MoveView moveView;

    MoveViewFocusListener(MoveView moveView) {
        this.moveView = moveView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            moveView.showLayout.setVisibility(View.GONE);
        }
    }
}
