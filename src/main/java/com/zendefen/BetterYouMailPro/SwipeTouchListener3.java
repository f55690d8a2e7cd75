/*
 * Turns a horizontal drag over the contact list into resizing of the open row's swipe spacer, and
 * into a delete once the finger passes a threshold. It acts only while adapter.openHolder exists
 * with a visible swipeSpacer. The first move records the start X, and later moves apply each delta
 * to the spacer's width and left margin. A move after the threshold is crossed calls the delete
 * listener with the row's contactKey and resets the row. Up or cancel resets the row and the
 * flags.
 */
package com.zendefen.BetterYouMailPro;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

class SwipeTouchListener3 implements View.OnTouchListener {
    final ContactAdapter adapter;
    /**
     * True until the first move of a drag records its start point.
     */
    private boolean ready;
    /**
     * Set once the finger passes the threshold; the next move performs the delete.
     */
    private boolean swiping;
    /**
     * X of the previous move, so each move applies only its own delta.
     */
    private float touchStartX;
    /**
     * Spacer params taken on the first move and changed in place on later moves.
     */
    private LinearLayout.LayoutParams layoutParams;

    SwipeTouchListener3(ContactAdapter adapter) {
        this.adapter = adapter;
        ready = true;
        swiping = false;
        touchStartX = 0;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Listen for user swipes and apply a swipe effect
        // as the user swipes into the list
        if (adapter.openHolder == null || adapter.openHolder.swipeSpacer.getVisibility() != View.VISIBLE)
            return false;
        View swipeRow = null;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (swiping) {
                // 1. Delete the YouMail contact
                App.vibrateDefault(adapter.context);
                ready = true;
                swiping = false;
                if (adapter.deleteListener != null)
                    adapter.deleteListener.accept(adapter.openHolder.contactKey);
                // 2. Deselect everything
                adapter.openHolder.resetState();
                // Only the delete move returns true.
                return true;
            } else if (ready == true) {
                // Start recording the swipe
                touchStartX = touchX(event);
                ready = false;
                swiping = false;
                swipeRow = adapter.openHolder.swipeSpacer;
                layoutParams = (LinearLayout.LayoutParams) swipeRow.getLayoutParams();
            } else {
                swipeRow = adapter.openHolder.swipeSpacer;
                int dX = Math.round(touchX(event) - touchStartX);
                touchStartX = touchX(event);

                // While the margin is negative, the delta moves the margin first. Example: margin
                // -10 px with dX +25 gives 15, which is then added to the width, and the margin is
                // set to 0.
                if (layoutParams.leftMargin < 0) {
                    layoutParams.leftMargin += dX;
                    if (layoutParams.leftMargin > 0) {
                        layoutParams.width += layoutParams.leftMargin;
                        layoutParams.leftMargin = 0;
                    }
                } else {
                    // Example where 120 dp is 240 px: width 250 with dX -30 gives 220, below 240,
                    // so the width becomes 240 and leftMargin becomes -30 + 250 - 240 = -20.
                    if (layoutParams.width + dX < App.dpToPx(adapter.context, 120.)) {
                        // Clamp the width and move the rest into the margin
                        layoutParams.leftMargin = dX + layoutParams.width - App.dpToPx(adapter.context, 120.);
                        layoutParams.width = App.dpToPx(adapter.context, 120.);
                    } else layoutParams.width += dX;
                }

                // Keeps the spacer from shifting more than 120 dp to the left.
                if (layoutParams.leftMargin < -App.dpToPx(adapter.context, 120.))
                    layoutParams.leftMargin = -App.dpToPx(adapter.context, 120.);

                swipeRow.setLayoutParams(layoutParams);

                final int swipeWidth = AlertDialogHelper.getDialogWidth(App.contactsActivity);
                // The threshold is AlertDialogHelper.computeHeight of the dialog width for
                // App.contactsActivity, compared with the raw touch X in pixels.
                if (touchX(event) > AlertDialogHelper.computeHeight(adapter.context, swipeWidth)) {
                    // Swiped far enough; delete on the next move event
                    swiping = true;
                }
                // Fade the row as it slides
                if (adapter.openHolder.swipeRow != null) {
                    // Alpha is 1 minus the touch X in dp divided by 320; for example, X at 160 dp
                    // gives 0.5.
                    float modX = App.pxToDp(adapter.context, touchX(event));
                    modX /= 320f;
                    AlertDialogHelper.setViewAlpha(adapter.openHolder.swipeRow, 1f - modX);
                }
            }
            // Swipe is finished
        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            // Clearing the flags makes the next drag record a fresh start point.
            ready = true;
            swiping = false;
            // Return the swipe view back to its original state
            adapter.openHolder.resetState();
        }
        // Return false so the OnClick of the row will still work normally
        return false;
    }

    /**
     * Returns the event's X, or 0 when the event is null or getX throws.
     */
    private float touchX(MotionEvent event) {
        float value = 0;
        try {
            if (event != null) {
                value = event.getX();
            }
        } catch (Exception ignore) {
        }
        return value;
    }
}
