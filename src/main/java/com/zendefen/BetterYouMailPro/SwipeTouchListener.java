/*
 * Handles the list's touches while a row swipe is in progress, acting only while the adapter's
 * swipedHolder shows its spacer. The first move records a baseline x. Each later move shifts the
 * spacer by the change since the previous move, so the finger can drag it back toward and below
 * its 120 dp floor. Crossing the computeHeight threshold completes the swipe on the next move, and
 * UP or CANCEL reset the row and the baseline.
 */
package com.zendefen.BetterYouMailPro;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

class SwipeTouchListener implements View.OnTouchListener {
	final EntryAdapter adapter;

	private float lastX;
	/**
	 * True until the first move of a gesture sets the baseline; reset after completion, UP or
	 * CANCEL.
	 */
	private boolean atStart;
	private boolean passedThreshold;
	private LinearLayout.LayoutParams params;

	SwipeTouchListener(EntryAdapter aAdapter) {
		this.adapter = aAdapter;
		this.atStart = true;
		this.passedThreshold = false;
		this.lastX = 0;
	}

	private float eventX(final MotionEvent event) {
		float ex = 0;
		if(event != null) try {
			ex = event.getX();
		} catch (Exception ex1) {
		}
		return(ex);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (this.adapter.swipedHolder != null && this.adapter.swipedHolder.swipeSpacer.getVisibility() == View.VISIBLE) {
			if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
				if (this.passedThreshold) {
					App.vibrateDefault(this.adapter.context);
					this.atStart = true;
					this.passedThreshold = false;

					if (this.adapter.swipeListener != null) {
						this.adapter.swipeListener.onSwiped(this.adapter.swipedHolder.entryId);
					}

					this.adapter.swipedHolder.resetSwipe();
					// Only a completed swipe consumes the event; every other path returns false,
					// so the list keeps handling it too.
					return true;
				}
				else {
					if (this.atStart) {
						this.lastX = this.eventX(motionEvent);
						this.atStart = false;
						this.passedThreshold = false;
						this.params = (LinearLayout.LayoutParams)this.adapter.swipedHolder.swipeSpacer.getLayoutParams();
						return false;
					}
					else {
						final int scrollDist = Math.round(this.eventX(motionEvent) - this.lastX);
						this.lastX = this.eventX(motionEvent);

						// Sliding back to neutral
						if (this.params.leftMargin < 0) {
							// Example: margin -40 px and a move of 10 px left gives -50; a move of
							// 60 px right gives +20, so width grows by 20 and the margin returns
							// to 0.
							this.params.leftMargin += scrollDist;

							if (this.params.leftMargin > 0) {
								this.params.width += this.params.leftMargin;
								this.params.leftMargin = 0;
							}
						}
						else {
							// Shrinking below 120 dp keeps the width at 120 dp and moves the
							// excess into a negative margin, which is then capped at -120 dp.
							if (this.params.width + scrollDist < App.dpToPx(this.adapter.context, 120)) {
								this.params.leftMargin = this.params.width + scrollDist - App.dpToPx(this.adapter.context, 120);
								this.params.width = App.dpToPx(this.adapter.context, 120);
							}
							else {
								this.params.width += scrollDist;
							}
						}

						if (this.params.leftMargin < -App.dpToPx(this.adapter.context, 120)) {
							this.params.leftMargin = -App.dpToPx(this.adapter.context, 120);
						}

						this.adapter.swipedHolder.swipeSpacer.setLayoutParams(this.params);

						final int width = AlertDialogHelper.getDialogWidth(App.historyActivity);
						if (this.eventX(motionEvent) > AlertDialogHelper.computeHeight(this.adapter.context, width)) {
							this.passedThreshold = true;
						}

						if (this.adapter.swipedHolder.swipeRow != null) {
							// Alpha uses the finger's x, reaching 0 at 320 dp from the row's left
							// edge.
							float swipeVal = App.pxToDp(this.adapter.context, this.eventX(motionEvent)) / 320;
							AlertDialogHelper.setViewAlpha(this.adapter.swipedHolder.swipeRow, (1 - swipeVal));
						}

						return false;
					}
				}
			}
			else if (motionEvent.getAction() == MotionEvent.ACTION_UP
					|| motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
				this.atStart = true;
				this.passedThreshold = false;
				this.adapter.swipedHolder.resetSwipe();
			}
		}

		return false;
	}
}
