/*
 * Holds the views of one inflated row and routes its taps and long presses to the adapter's
 * listeners. Touch wiring is chosen once, in the constructor, from the listeners the adapter has
 * at that moment. A swipe listener installs a TouchSwipeListener; otherwise a long-click listener
 * installs a RowLongClickListener2. resetRow undoes a swipe and clears the adapter's swipedHolder.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class EntryViewHolder2 extends SwipeViewHolder implements View.OnClickListener, View.OnLongClickListener {

	final YouMailEntryAdapter adapter;

	public final View photoOverlay;
	public final View contactPhoto;
	public final View flagIcon;
	public final ImageView ocnIcon;
	public final ImageView ditchedIcon;
	public final TextView nameText;
	public final TextView sourceText;
	public final TextView lengthText;
	public final TextView timeText;
	public final TextView dateText;
	public final View transcriptLabel;
	public final View voicemailIcon;
	/**
	 * Set by bindRow each time the holder is reused; a completed swipe reports this entry.
	 */
	public YouMailEntry entry = null;

	public EntryViewHolder2(YouMailEntryAdapter adapter, View v) {
		super(v);
		this.adapter = adapter;
		photoOverlay = v.findViewById(R.id.contact_photo_overlay);
		contactPhoto = v.findViewById(R.id.contact_photo);
		flagIcon = v.findViewById(R.id.img_flag);
		ocnIcon = (ImageView)v.findViewById(R.id.img_ocn);
		ditchedIcon = (ImageView)v.findViewById(R.id.img_ditched);
		nameText = (TextView)v.findViewById(R.id.tv_name);
		sourceText = (TextView)v.findViewById(R.id.tv_source);
		lengthText = (TextView)v.findViewById(R.id.tv_length);
		timeText = (TextView)v.findViewById(R.id.tv_time);
		dateText = (TextView)v.findViewById(R.id.tv_date);
		transcriptLabel = v.findViewById(R.id.lbl_transcript);
		voicemailIcon = v.findViewById(R.id.vm_icon);
		// The spacer shown below the last row is 16 dp tall.
		lastRowSpacer.getLayoutParams().height = App.dpToPx(adapter.context, 16);

		itemView.setPressed(false);
		itemView.setOnClickListener(this);
		if (adapter.swipeListener == null) {
			if (adapter.longClickListener != null) {
				itemView.setOnLongClickListener(new RowLongClickListener2(this, adapter));
			}
		}
		else {
			itemView.setOnTouchListener(new TouchSwipeListener(this, adapter));
		}
	}

	public EntryViewHolder2 getSelf() {
		return this;
	}

	/**
	 * Re-enables pull-to-refresh, then restores full opacity and hides the swipe spacer. The
	 * adapter's swipedHolder is cleared only when a swipe row exists.
	 */
	public void resetRow() {

		if (adapter.swipeRefreshLayout != null) {
			adapter.swipeRefreshLayout.setEnabled(true);
		}
		if (swipeRow != null) {
			AlertDialogHelper.setViewAlpha(swipeRow, 1f);
			swipeSpacer.setVisibility(View.GONE);
			adapter.swipedHolder = null;
		}
	}

	@Override
	public void onClick(View view) {
		if (adapter.clickListener != null) {
			// getAdapterPosition can be -1 while the holder's position is not yet known.
			adapter.clickListener.onItemClick(view, getAdapterPosition());
		}
	}

	@Override
	public boolean onLongClick(View view) {
		if (adapter.longClickListener != null) {
			adapter.longClickListener.onItemLongClick(view, getAdapterPosition());
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
