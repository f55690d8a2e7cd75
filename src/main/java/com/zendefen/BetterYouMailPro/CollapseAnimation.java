/*
 * Animation that shrinks a view's height linearly from targetHeight down to 0. It writes the
 * layout height on each frame and asks for a new layout pass.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseAnimation extends Animation {
    final int targetHeight;
    final View view;

    CollapseAnimation(View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        int height;
        ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
        if (interpolatedTime != 1.0F) {
            // Example: for a targetHeight of 300 at time 0.25, the height is 300 - 75 = 225.
            height = (this.targetHeight - ((int) (this.targetHeight * interpolatedTime)));
        } else {
            // The final frame is forced to exactly 0, so rounding cannot leave a one-pixel sliver.
            height = 0;
        }
        layoutParams.height = height;
        this.view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
