/*
 * Runs the whole touch gesture for one row when the adapter has a swipe listener: press feedback,
 * a 500 ms long press, tap detection, and a rightward swipe that widens a spacer and fades the
 * row. ACTION_DOWN arms the listener and records the start; later events act only while it is
 * armed, and UP, CANCEL or a completed swipe disarm it. Once the finger passes the threshold from
 * AlertDialogHelper.computeHeight, the next event reports onSwiped and resets the row.
 * LongPressTask reads downTime and swiping from another thread to decide whether to fire.
 */
package com.zendefen.BetterYouMailPro;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

class HolderTouchListener implements View.OnTouchListener {
	final EntryViewHolder holder;
	final EntryAdapter adapter;

	long downTime;
	/**
	 * True outside a gesture; every event except ACTION_DOWN is ignored while set.
	 */
	private boolean inactive;
	boolean swiping;
	/**
	 * Set when the swipe passes the completion threshold; the next event then finishes the swipe.
	 */
	private boolean longPressed;

	private float downX;
	private LinearLayout.LayoutParams params;

	HolderTouchListener(EntryViewHolder holder, EntryAdapter adapter) {
		this.holder = holder;
		this.adapter = adapter;
		this.inactive = true;
		this.swiping = false;
		this.longPressed = false;
	}

	/**
	 * Returns 0 for a null event or if getX throws.
	 */
	private float eventX(final MotionEvent event) {
		float ex = 0;
		if(event != null) try {
			ex = event.getX();
		} catch (Exception ex1) {
		}
		return(ex);
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent motionEvent) {
		// Set only on ACTION_DOWN, so the 500 ms windows count from the start of the gesture.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			this.downTime = System.currentTimeMillis();
		}

		// Handles press, long press and swipe of a row until ACTION_UP or ACTION_CANCEL.

		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			view.post(new PressOnRunnable(this, view));

			// Only perform long-pressy stuff when pressing NON-selected rows
			if (this.holder.getAdapterPosition() != this.holder.adapter.getSelectedPosition()) {
				// The task waits on its own thread, then checks that the view is still pressed and
				// not swiping.
				new Thread(new LongPressTask(this, view, motionEvent)).start();
			}

			this.holder.adapter.swipedHolder = this.holder.self();
			this.downX = this.eventX(motionEvent);
			this.inactive = false;
			this.swiping = false;
			// Pins the row to its current measured width before the spacer beside it starts to
			// grow.
			this.holder.swipeRow.getLayoutParams().width = this.holder.swipeRow.getWidth();
			this.params = (LinearLayout.LayoutParams)this.holder.swipeSpacer.getLayoutParams();
		}
		else if (!this.inactive) {
			if (this.longPressed) {
				App.vibrateDefault(this.holder.adapter.context);
				this.inactive = true;
				this.downX = 0;
				this.longPressed = false;

				if (this.holder.adapter.swipeListener != null) {
					this.holder.adapter.swipeListener.onSwiped(this.holder.adapter.swipedHolder.entryId);
				}
				this.holder.resetSwipe();
			}
			else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
				// A swipe starts only after the finger moves more than 15 dp right of the down
				// point; once swiping, every move is handled.
				if (this.swiping || this.eventX(motionEvent) > this.downX + App.dpToPx(this.holder.adapter.context, 15)) {
					view.post(new ClearPressRunnable(this, view));

					// Only start swiping while the touch is within the first 200dp.
					if (!this.swiping && this.eventX(motionEvent) <= App.dpToPx(this.holder.adapter.context, 200)) {
						this.swiping = true;
						this.holder.swipeSpacer.setVisibility(View.VISIBLE);
					}

					if (this.swiping && this.eventX(motionEvent) - this.downX > 0) {
						// Example: a finger 80 dp right of the start is under the 120 dp floor, so
						// the spacer stays 120 dp wide with a leftMargin of -40 dp and its visible
						// part grows with the finger.
						this.params.width = Math.round(this.eventX(motionEvent) - this.downX);

						if (this.params.width <= App.dpToPx(this.holder.adapter.context, 120)) {
							this.params.width = App.dpToPx(this.holder.adapter.context, 120);
							this.params.leftMargin = Math.round(this.eventX(motionEvent) - this.downX) - App.dpToPx(this.holder.adapter.context, 120);
						}
						else {
							this.params.leftMargin = 0;
						}

						this.holder.swipeSpacer.setLayoutParams(this.params);

						int width = AlertDialogHelper.getDialogWidth(App.historyActivity);
						// The completion threshold reuses computeHeight on the history screen's
						// dialog width.
						if (this.eventX(motionEvent) > AlertDialogHelper.computeHeight(this.holder.adapter.context, width)) {
							this.longPressed = true;
						}

						// Alpha follows the finger's x from the row's left edge, not the swipe
						// distance: 0.5 at 160 dp and 0 at 320 dp.
						float swipeVal = App.pxToDp(this.holder.adapter.context, this.eventX(motionEvent)) / 320;
						AlertDialogHelper.setViewAlpha(this.holder.swipeRow, (1 - swipeVal));
					}
				}
			}
			else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
				// Unpress the row
				view.post(new CancelPressRunnable2(this, view));

				// Turn the CANCEL into a MOVE before stopping to track this gesture
				motionEvent.setAction(MotionEvent.ACTION_MOVE);
				this.inactive = true;
			}
			else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				view.post(new ReleasePressRunnable2(this, view)); // Reliable unpress in case the above long-pressed 500ms timer didn't self-unpress
				this.holder.resetSwipe();
				this.inactive = true;
				this.downX = 0;

				// Treat a release within 500ms of ACTION_DOWN as a click.
				if (!this.swiping && System.currentTimeMillis() < this.downTime + 500) {
					this.holder.onClick(this.holder.itemView);
				}
			}
		}

		// Runs even when the listener is already disarmed, so any release at or after 500 ms
		// without a swipe vibrates.
		if (motionEvent.getAction() == MotionEvent.ACTION_UP && !this.swiping && System.currentTimeMillis() >= this.downTime + 500) {
			App.vibrateDefault(this.holder.adapter.context);
		}

		// Always consumes the event, so the view's own click handling never runs; taps reach
		// onClick only through the ACTION_UP branch.
		return true;
	}
}
