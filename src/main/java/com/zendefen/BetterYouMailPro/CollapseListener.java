/*
 * Hides a view once its collapse animation ends, so the zero-height view also stops taking part in
 * layout.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.view.animation.Animation;

final class CollapseListener implements Animation.AnimationListener {
    final View view;

    CollapseListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the parent gives the view no space at all.
        this.view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
