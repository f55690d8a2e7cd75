/*
 * Handles every touch on a greeting row when the adapter has a swipe action listener: a rightward
 * drag widens a swipe spacer, and a quick tap becomes a click. ACTION_DOWN records the time and X,
 * marks the holder as openHolder and may start a GreetingLongPressDetector thread. Moves then
 * reveal and size the spacer and dim the row. onTouch always returns true, so the view's own click
 * handling never runs and taps reach holder.onClick from here.
 */
package com.zendefen.BetterYouMailPro;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

class GreetingRowTouchListener implements View.OnTouchListener {
	final GreetingViewHolder holder;
	final GreetingAdapter owner;
	/**
	 * revealed and pressTime are package-visible because GreetingLongPressDetector reads them from
	 * its thread.
	 */
	boolean revealed;
	/**
	 * longPressed is set by crossing the swipe threshold, not by the long-press detector.
	 */
	private boolean idle, longPressed;
	private float startX;
	long pressTime;
	private LinearLayout.LayoutParams layoutParams;

	GreetingRowTouchListener(GreetingViewHolder holder, GreetingAdapter owner) {
		this.holder = holder;
		this.owner = owner;
		idle = true;
		revealed = false;
		longPressed = false;
	}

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
	public boolean onTouch(final View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressTime = System.currentTimeMillis();

			v.post(new GreetingPressedTrueRunnable(this, v));

			// No long-press timer starts when holder.getAdapterPosition() equals the selected position.
			if (holder.getAdapterPosition() != holder.owner.getSelectedPosition())
				new Thread(new GreetingLongPressDetector(this, v, event)).start();

			holder.owner.openHolder = holder.getSelf();

			startX = getTouchX(event);

			idle = false;
			revealed = false;
			// Pins swipeRow to its current pixel width, replacing the width set in bindGreeting.
			holder.swipeRow.getLayoutParams().width = holder.swipeRow.getWidth();
			layoutParams = (LinearLayout.LayoutParams) holder.swipeSpacer.getLayoutParams();
		}
		else if (!idle) {
			// This is checked before the action type, so whatever event follows the threshold
			// crossing fires the swipe action once and closes the swipe.
			if (longPressed) {
				App.vibrateDefault(holder.owner.context);
				idle = true;
				startX = 0.0f;
				longPressed = false;
				if (holder.owner.swipeActionListener != null)
					holder.owner.swipeActionListener.onGreetingAction(holder.owner.openHolder.greeting);
				holder.closeSwipe();
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				if (revealed || getTouchX(event) > startX + App.dpToPx(holder.owner.context, 15)) {
					v.post(new GreetingPressedFalseRunnable(this, v));

					// Revealing requires the touch to be at or left of App.dpToPx(…, 200).
					if (!revealed && getTouchX(event) <= App.dpToPx(holder.owner.context, 200)) {
						revealed = true;
						holder.swipeSpacer.setVisibility(View.VISIBLE);
					}

					if (revealed && getTouchX(event) - startX > 0) {
						//Disable swipe to refresh
						if (holder.owner.refreshLayout != null)
							holder.owner.refreshLayout.setEnabled(false);

						layoutParams.width = Math.round(getTouchX(event) - startX);

						// With App.dpToPx(…, 120) at 360, a 100 px drag gives width 360 and
						// leftMargin -260; a 500 px drag gives width 500 and margin 0.
						if (layoutParams.width <= App.dpToPx(holder.owner.context, 120)) {
							layoutParams.width = App.dpToPx(holder.owner.context, 120);
							layoutParams.leftMargin = Math.round(getTouchX(event) - startX) - App.dpToPx(holder.owner.context, 120);
						}
						else
							layoutParams.leftMargin = 0;

						holder.swipeSpacer.setLayoutParams(layoutParams);

						int dialogWidth = AlertDialogHelper.getDialogWidth(App.greetingsActivity);

						// swiped far enough to trigger the action
						if (getTouchX(event) > AlertDialogHelper.computeHeight(holder.owner.context, dialogWidth))
							longPressed = true;

						// A touch X of 160 after App.pxToDp gives ratio 0.5 and alpha 0.5.
						float ratio = App.pxToDp(holder.owner.context, getTouchX(event)) / 320.0f;
						AlertDialogHelper.setViewAlpha(holder.swipeRow, 1.0f - ratio);
					}
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.post(new GreetingCancelPressRunnable(this, v));

				event.setAction(MotionEvent.ACTION_MOVE);
				idle = true;
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.post(new GreetingReleasePressRunnable(this, v));

				holder.closeSwipe();

				idle = true;
				startX = 0.0f;

				// A tap counts only if nothing was revealed and it ended within the detector's 500
				// ms.
				if (!revealed && System.currentTimeMillis() < (pressTime + 500))
					holder.onClick(holder.itemView);
			}
		}
		return true;
	}
}
