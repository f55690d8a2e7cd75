/*
 * Animation that grows a view's height linearly from 0 to targetHeight. It updates the layout
 * height on each frame and requests a layout pass.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandAnimation extends Animation {
    final int targetHeight;
    final View view;

    ExpandAnimation(View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        int height;
        ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
        if (interpolatedTime != 1.0F) {
            // Example: for a targetHeight of 300 at time 0.5, the height is 150. The cast
            // truncates, so 0.333 of 300 gives 99.
            height = ((int) (this.targetHeight * interpolatedTime));
        } else {
            // wrap content once the animation has finished
            height = -2;
        }
        layoutParams.height = height;
        this.view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
