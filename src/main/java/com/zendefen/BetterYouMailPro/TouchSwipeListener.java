package com.zendefen.BetterYouMailPro;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Drives both tap and long-press detection and the right-swipe reveal for one list row. Every
 * event is consumed, since all paths return true.
 */
class TouchSwipeListener implements View.OnTouchListener
{
	final EntryViewHolder2 owner;
	final YouMailEntryAdapter item;
	private float startX;
	private boolean ignoreTouch;
	private boolean revealed;
	boolean swiping;
	long downTime;
	private LinearLayout.LayoutParams layoutParams;

	TouchSwipeListener(EntryViewHolder2 owner, YouMailEntryAdapter item)
	{
		this.owner = owner;
		this.item = item;
		// Events are ignored until an ACTION_DOWN arms the gesture, so stray moves or ups are
		// swallowed.
		this.ignoreTouch = true;
		this.swiping = false;
		this.revealed = false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			// start checking for long press
			downTime = System.currentTimeMillis();
			// Posted so the pressed state is set on the UI thread after this event is handled.
			view.post(new PressStateSetter(this, view));

			// The row that is already selected gets no long-press check.
			if(owner.getPosition()!=owner.adapter.getSelectedPosition())
			{
				// check for long press
				Thread delayThread = new Thread(new LongPressChecker(this, view, event));
				delayThread.start();
			}

			// setup for swiping
			owner.adapter.swipedHolder = owner.getSelf();
			startX = getEventX(event);
			ignoreTouch = false;
			swiping = false;
			// Pins the content to its current pixel width so that widening the swipe actions does
			// not squeeze it.
			owner.swipeRow.getLayoutParams().width = owner.swipeRow.getWidth();
			layoutParams = (LinearLayout.LayoutParams)owner.swipeSpacer.getLayoutParams();
		}
		else if(ignoreTouch)
		{
			return true;
		}
		else if(revealed)
		{
			// the swipe passed the threshold: notify the listener and reset the row
			App.vibrateDefault(owner.adapter.context);
			ignoreTouch = true;
			startX = 0;
			revealed = false;
			if(owner.adapter.swipeListener!=null) owner.adapter.swipeListener.onEntrySwiped(owner.adapter.swipedHolder.entry);
			owner.resetRow();
		}
		else if(event.getAction()==MotionEvent.ACTION_MOVE)
		{
			// A swipe starts only after the finger moves more than 15dp right of the down point.
			// From then on, every move continues it.
			if(swiping || getEventX(event)>(startX + App.dpToPx(owner.adapter.context, 15)))
			{
				// not long press
				view.post(new PressResetter(this, view));

				// check if we need to reveal the view
				if(!swiping && getEventX(event)<=App.dpToPx(owner.adapter.context, 200))
				{
					// Only a finger still within 200dp of the left edge starts the reveal.
					swiping = true;
					owner.swipeSpacer.setVisibility(View.VISIBLE);
				}

				if(swiping && (getEventX(event)-startX)>0)
				{
					// Pull-to-refresh is turned off while dragging so it does not compete with the
					// swipe.
					if(owner.adapter.swipeRefreshLayout!=null) owner.adapter.swipeRefreshLayout.setEnabled(false);
					layoutParams.width = Math.round(getEventX(event)-startX);
					// keep the swipe actions at least 120dp wide, shifting them left until then
					if(layoutParams.width<=App.dpToPx(owner.adapter.context, 120))
					{
						layoutParams.width = App.dpToPx(owner.adapter.context, 120);
						// Example: if 120dp is 360px, a 100px drag gives width 360 and leftMargin
						// -260.
						layoutParams.leftMargin = (Math.round(getEventX(event)-startX))-App.dpToPx(owner.adapter.context, 120);
					}
					else
					{
						layoutParams.leftMargin = 0;
					}
					owner.swipeSpacer.setLayoutParams(layoutParams);

					// past the threshold the swipe counts as done on the next event
					int width = AlertDialogHelper.getDialogWidth(App.mainActivity);
					if(getEventX(event)>AlertDialogHelper.computeHeight(owner.adapter.context, width))
					{
						revealed = true;
					}

					// fade out the main RL content
					float x = ((float)App.pxToDp(owner.adapter.context, getEventX(event)) / 320f);
					AlertDialogHelper.setViewAlpha(owner.swipeRow, (1f-x));
				}
			}
			// end ACTION_MOVE
		}
		else if(event.getAction()==MotionEvent.ACTION_CANCEL)
		{
			view.post(new CancelPressRunnable3(this, view));

			// forward the event
			event.setAction(MotionEvent.ACTION_MOVE);
			ignoreTouch = true;
		}
		else if(event.getAction()==MotionEvent.ACTION_UP)
		{
			// reset the press state
			view.post(new ReleasePressRunnable3(this, view));

			// reset for the next usage
			owner.resetRow();
			ignoreTouch = true;
			startX = 0;
			// This counts as a click only if no swipe began and the finger lifted within 500ms,
			// the same delay LongPressChecker uses.
			if(!swiping && System.currentTimeMillis()<(downTime + 500))
			{
				owner.onClick(owner.itemView);
			}
		}

		return true;
	}

	/**
	 * Returns 0 for a null event or when getX throws.
	 */
	private float getEventX(MotionEvent event)
	{
		float x = 0;
		try
		{
			if(event!=null) x = event.getX();
		}
		catch(Exception ex) { }
		return x;
	}
}
