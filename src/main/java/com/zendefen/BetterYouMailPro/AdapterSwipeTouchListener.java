/*
 * Moves the swipe spacer of whichever row is the adapter's openHolder, but only while that spacer
 * is visible, using move events delivered to this listener rather than to the row. The first move
 * after a reset only records the X position and the spacer's layout params. Each later move shifts
 * the spacer by the X change since the previous move. Once the touch X passes the
 * AlertDialogHelper.computeHeight threshold, the next move fires the adapter's swipe action and
 * closes the swipe. ACTION_UP or ACTION_CANCEL closes the swipe without firing, and onTouch always
 * returns false.
 */
package com.zendefen.BetterYouMailPro;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

class AdapterSwipeTouchListener implements View.OnTouchListener {
    final GreetingAdapter adapter;
    /**
     * awaitingStart means the next move only records the baseline; pastThreshold means the
     * previous move crossed the action threshold.
     */
    private boolean awaitingStart, pastThreshold;
    private float lastX;
    private LinearLayout.LayoutParams layoutParams;

    AdapterSwipeTouchListener(GreetingAdapter adapter) {
        this.adapter = adapter;
        awaitingStart = true;
        pastThreshold = false;
        lastX = 0.0f;
    }

    /**
     * Returns 0 when the event is null or getX throws.
     */
    private float getTouchX(MotionEvent event) {
        float x;
        try {
            if (event != null) {
                x = event.getX();
            } else {
                x = 0f;
            }
        } catch (Exception e) {
            x = 0f;
        }
        return x;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // only acts while a row's swipe area is open
        if (adapter.openHolder != null && adapter.openHolder.swipeSpacer.getVisibility() == View.VISIBLE) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (pastThreshold) {
                    App.vibrateDefault(adapter.context);
                    // The greeting is read before closeSwipe because closeSwipe sets
                    // adapter.openHolder to null.
                    awaitingStart = true;
                    pastThreshold = false;
                    if (adapter.swipeActionListener != null)
                        adapter.swipeActionListener.onGreetingAction(adapter.openHolder.greeting);
                    adapter.openHolder.closeSwipe();
                    return true;
                }
                if (awaitingStart) {
                    lastX = getTouchX(event);
                    awaitingStart = false;
                    pastThreshold = false;
                    layoutParams = (LinearLayout.LayoutParams) adapter.openHolder.swipeSpacer.getLayoutParams();
                    return false;
                }
                int xDiff = Math.round(getTouchX(event) - lastX);
                lastX = getTouchX(event);
                // A negative leftMargin is used up first: leftMargin -50 with xDiff 80 gives 30,
                // which is added to width, leaving the margin at 0.
                if (layoutParams.leftMargin < 0) {
                    layoutParams.leftMargin += xDiff;
                    if (layoutParams.leftMargin > 0) {
                        layoutParams.width += layoutParams.leftMargin;
                        layoutParams.leftMargin = 0;
                    }
                } else if (layoutParams.width + xDiff < App.dpToPx(adapter.context, 120)) {
                    // Width never drops below App.dpToPx(context, 120); the shortfall becomes a
                    // negative margin. With that value at 360, width 360 and xDiff -40 give
                    // leftMargin -40.
                    layoutParams.leftMargin = layoutParams.width + xDiff - App.dpToPx(adapter.context, 120);
                    layoutParams.width = App.dpToPx(adapter.context, 120);
                } else {
                    layoutParams.width += xDiff;
                }
                if (layoutParams.leftMargin < -App.dpToPx(adapter.context, 120)) {
                    layoutParams.leftMargin = -App.dpToPx(adapter.context, 120);
                }

                adapter.openHolder.swipeSpacer.setLayoutParams(layoutParams);

                int dialogWidth = AlertDialogHelper.getDialogWidth(App.greetingsActivity);

                if (getTouchX(event) > AlertDialogHelper.computeHeight(adapter.context, dialogWidth)) {
                    pastThreshold = true;
                }
                if (adapter.openHolder.swipeRow != null) {
                    float ratio = App.pxToDp(adapter.context, getTouchX(event)) / 320.0f;
                    AlertDialogHelper.setViewAlpha(adapter.openHolder.swipeRow, 1.0f - ratio);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                awaitingStart = true;
                pastThreshold = false;
                adapter.openHolder.closeSwipe();
            }
        }
        return false;
    }
}
