/*
 * Finishes an expand animation. It clears the animation, returns the view to wrap-content height
 * so later content changes can resize it, and then runs an optional end action.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.view.animation.Animation;

final class ExpandListener implements Animation.AnimationListener {
    final Runnable endAction;
    final View view;

    ExpandListener(View view, Runnable endAction) {
        this.view = view;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation is cleared before the height is set, so no further frame can override the
        // wrap-content value.
        this.view.clearAnimation();
        this.view.getLayoutParams().height = -2;
        this.view.requestLayout();
        if (this.endAction != null) {
            this.endAction.run();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
