/*
 * Handles touches on a MessageViewHolder row the way GreetingRowTouchListener handles greeting
 * rows. The difference is that a swipe past the threshold passes the open row's contactKey to the
 * adapter's deleteListener and calls resetState. ACTION_DOWN records the time and X, sets
 * openHolder and may start a LongPressDetector thread unless the row is the selected one. Moves
 * reveal and widen the swipe spacer and dim the row. ACTION_UP resets the row and reports a quick
 * tap that revealed nothing as a click, and every event is consumed.
 */
package com.zendefen.BetterYouMailPro;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

class RowTouchListener implements View.OnTouchListener {
		final MessageViewHolder row;

		/**
		 * revealed and pressTime are read by LongPressDetector from its thread.
		 */
		boolean revealed;
		private boolean idle, longPressed;
		private float startX;
		long pressTime;
		final ContactAdapter host;

		RowTouchListener(MessageViewHolder row, ContactAdapter host) {
			this.row = row;
			this.host = host;
			idle = true;
			revealed = false;
			longPressed = false;
		}

        /**
         * Returns 0 for a null event or when getX throws.
         */
        private float getTouchX(MotionEvent event) {
            float x = 0f;
            try {
                if (event != null) {
                    x = event.getX();
                }
            } catch (Exception e) {
                x = 0f;
            }
            return x;
        }

		private LinearLayout.LayoutParams layoutParams;
		@Override
		public boolean onTouch(final View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				pressTime = System.currentTimeMillis();

				v.post(new PressedTrueRunnable(this, v));

				// The long-press timer is not started when row.getAdapterPosition() equals the adapter's
				// getSelectedPosition().
				if (row.getAdapterPosition() != row.adapter.getSelectedPosition()) {
					new Thread(new LongPressDetector(this, v, event)).start();
				}

				row.adapter.openHolder = row.self();

				startX = getTouchX(event);

				idle = false;
				revealed = false;
				// Fixes swipeRow at its current pixel width before the spacer starts widening.
				row.swipeRow.getLayoutParams().width = row.swipeRow.getWidth();
				layoutParams = (LinearLayout.LayoutParams) row.swipeSpacer.getLayoutParams();
			}
			else if (!idle) {
				// Any event after the threshold crossing, whether or not it is a move, triggers
				// the delete callback once.
				if (longPressed) {
					App.vibrateDefault(row.adapter.context);
					idle = true;
					startX = 0.0f;
					longPressed = false;
					if (row.adapter.deleteListener != null)
						row.adapter.deleteListener.accept(row.adapter.openHolder.contactKey);
					row.resetState();
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE) {

					// The drag must pass App.dpToPx(…, 15) to the right of the start before the
					// press highlight is cleared.
					if (revealed || getTouchX(event) > startX + App.dpToPx(row.adapter.context, 15)) {
						v.post(new PressedFalseRunnable(this, v));

						if (!revealed && getTouchX(event) <= App.dpToPx(row.adapter.context, 200)) {
							revealed = true;
							row.swipeSpacer.setVisibility(View.VISIBLE);
						}

						if (revealed && getTouchX(event) - startX > 0) {
							if (row.adapter.refreshLayout != null)
								row.adapter.refreshLayout.setEnabled(false);

							layoutParams.width = Math.round(getTouchX(event) - startX);

							// Below the App.dpToPx(…, 120) width the spacer stays at that width,
							// and the remainder becomes a negative leftMargin.
							if (layoutParams.width <= App.dpToPx(row.adapter.context, 120)) {
								layoutParams.width = App.dpToPx(row.adapter.context, 120);
								layoutParams.leftMargin = Math.round(getTouchX(event) - startX) - App.dpToPx(row.adapter.context, 120);
							}
							else
								layoutParams.leftMargin = 0;

							row.swipeSpacer.setLayoutParams(layoutParams);

							int dialogWidth = AlertDialogHelper.getDialogWidth(App.contactsActivity);

							// swiped far enough to trigger the action
							if (getTouchX(event) > AlertDialogHelper.computeHeight(row.adapter.context, dialogWidth)) {
								longPressed = true;
							}

							float ratio = App.pxToDp(row.adapter.context, getTouchX(event)) / 320.0f;
							AlertDialogHelper.setViewAlpha(row.swipeRow, 1.0f - ratio);
						}
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.post(new CancelPressRunnable(this, v));
					event.setAction(MotionEvent.ACTION_MOVE);
					idle = true;
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.post(new ReleasePressRunnable(this, v));

					row.resetState();

					idle = true;
					startX = 0.0f;

					// Uses the same 500 ms window as the long-press detector.
					if (!revealed) {
						if (System.currentTimeMillis() < (pressTime+500))
							row.onClick(row.itemView);
					}
				}
			}

			return true;
		}
	}
