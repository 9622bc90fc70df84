package com.meltavio.sdk.library.widget;

import android.view.View;

/**
 * A click on the float ball shows its menu, or hides it when it shows.
 */
class MoveViewClickListener implements View.OnClickListener {
    final MoveView moveView;

    MoveViewClickListener(MoveView moveView) {
        this.moveView = moveView;
    }

    @Override
    public void onClick(View v) {
        moveView.showLayout.setVisibility(
                moveView.showLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
