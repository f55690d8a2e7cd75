/*
 * Drives the swipe-to-dismiss gesture for the adapter's swipedHolder, resizing its swipe spacer as
 * the finger moves and fading the row. The first move only records the starting x. Later moves
 * adjust the spacer. Once x passes the threshold, the next move notifies the swipe listener and
 * resets the row. Up or cancel resets without notifying. Apart from that dismissal, events are
 * left unconsumed.
 */
package com.zendefen.BetterYouMailPro;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

class SwipeTouchListener2 implements View.OnTouchListener {

	private LinearLayout.LayoutParams swipeParams;
	/**
	 * Set on one move and acted on at the next, so dismissal fires one event after the threshold
	 * is crossed.
	 */
	private boolean dismissPending;
	private boolean firstMove;
	private float lastX;
	final YouMailEntryAdapter adapter;

	SwipeTouchListener2(YouMailEntryAdapter a) {
		adapter = a;
		firstMove = true;
		dismissPending = false;
		lastX = 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if (adapter.swipedHolder != null) {
			
			View swipeSpacer = adapter.swipedHolder.swipeSpacer;
			if (swipeSpacer.getVisibility() == View.VISIBLE) {
				
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					
					if (dismissPending) {
						App.vibrateDefault(adapter.context);
						firstMove = true;
						dismissPending = false;
						if (adapter.swipeListener != null) {
							adapter.swipeListener.onEntrySwiped(adapter.swipedHolder.entry);
						}
						adapter.swipedHolder.resetRow();
						return true;
					}
					
					if (firstMove) {
						lastX = getEventX(event);
						firstMove = false;
						dismissPending = false;
						swipeParams = (LinearLayout.LayoutParams)swipeSpacer.getLayoutParams();
						return false;
					}
					
					int delta = Math.round(getEventX(event) - lastX);
					lastX = getEventX(event);
					
					// A negative margin is used up first, and any overshoot past zero goes to the
					// width. Otherwise the width stays at least 120 dp and any shortfall becomes a
					// negative margin. Example at 1 px per dp: width 130 with delta -30 gives
					// width 120 and margin -20. A following delta of +50 gives width 150 and
					// margin 0.
					if (swipeParams.leftMargin < 0) {
						swipeParams.leftMargin += delta;
						if (swipeParams.leftMargin > 0) {
							swipeParams.width += swipeParams.leftMargin;
							swipeParams.leftMargin = 0;
						}
					}
					else {
						if (swipeParams.width + delta < App.dpToPx(adapter.context, 120)) {
							swipeParams.leftMargin = swipeParams.width + delta - App.dpToPx(adapter.context, 120);
							swipeParams.width = App.dpToPx(adapter.context, 120);
						}
						else {
							swipeParams.width += delta;
						}
					}
					
					// The margin never goes below -120 dp.
					if (swipeParams.leftMargin < -App.dpToPx(adapter.context, 120)) {
						swipeParams.leftMargin = -App.dpToPx(adapter.context, 120);
					}
					swipeSpacer.setLayoutParams(swipeParams);
					
					int dialogWidth = AlertDialogHelper.getDialogWidth(App.mainActivity);
					if (getEventX(event) > AlertDialogHelper.computeHeight(adapter.context, dialogWidth)) {
						dismissPending = true;
					}
					
					if (adapter.swipedHolder.swipeRow != null) {
						// Opacity falls linearly with x: at 160 dp the row is half transparent.
						float progress = App.pxToDp(adapter.context, getEventX(event)) / 320.0F;
						AlertDialogHelper.setViewAlpha(adapter.swipedHolder.swipeRow, 1 - progress);
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					firstMove = true;
					dismissPending = false;
					adapter.swipedHolder.resetRow();
				}
			}
		}

		return false;
	}

	/**
	 * Returns 0 for a null event or any exception.
	 */
	private float getEventX(MotionEvent event) {
		float result = 0;
		try {
			if (event != null) {
				result = event.getX();
			}
		}
		catch (Exception ex) {
			
		}
		return result;
	}
}
