/*
 * Holds the views of one swipe-wrapped history row and passes its clicks to the adapter's
 * listeners with the adapter position. The constructor picks the gesture path from the adapter's
 * state at creation: with a swipe listener every touch goes to HolderTouchListener, otherwise a
 * long-click listener is attached only if one is set. Listeners must therefore be set on the
 * adapter before holders are created. resetSwipe undoes a swipe's visual changes and re-enables
 * pull to refresh.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class EntryViewHolder extends SwipeViewHolder implements View.OnClickListener, View.OnLongClickListener {
	public final View photoView;
	public final ImageView resultIcon;
	public final TextView fromView;
	public final TextView sourceView;
	public final TextView dateView;
	public final TextView timeView;
	public final View blockedDesc;

	public String entryId = null;
	final EntryAdapter adapter;

	public EntryViewHolder(EntryAdapter adapter, View itemView) {
		super(itemView);

		this.adapter = adapter;

		this.photoView = itemView.findViewById(R.id.contact_photo);
		this.resultIcon = (ImageView)itemView.findViewById(R.id.hist_result);
		this.fromView = (TextView)itemView.findViewById(R.id.tvFrom);
		this.sourceView = (TextView)itemView.findViewById(R.id.tvSource);
		this.dateView = (TextView)itemView.findViewById(R.id.tvDate);
		this.timeView = (TextView)itemView.findViewById(R.id.tvTime);
		// Looked up inside the actions row from SwipeViewHolder, not the whole item.
		this.blockedDesc = super.actions.findViewById(R.id.blocked_desc);

		super.itemView.setPressed(false);
		super.itemView.setOnClickListener(this);

		if (this.adapter.swipeListener == null) {
			if (this.adapter.onItemLongClickListener != null) {
				super.itemView.setOnLongClickListener(new HolderLongClickListener(this, this.adapter));
			}
		}
		else {
			super.itemView.setOnTouchListener(new HolderTouchListener(this, this.adapter));
		}
	}

	public EntryViewHolder self() {
		// Returns this holder so it can be marked as the swiped one.
		return this;
	}

	public void resetSwipe() {
		if (this.adapter.refreshLayout != null) {
			this.adapter.refreshLayout.setEnabled(true);
		}

		// Without a swipeRow only refresh is re-enabled; otherwise opacity is restored, the spacer
		// hidden and the adapter's swiped holder cleared.
		if (this.swipeRow != null) {
			AlertDialogHelper.setViewAlpha(this.swipeRow, 1);
			super.swipeSpacer.setVisibility(View.GONE);
			this.adapter.swipedHolder = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (this.adapter.onItemClickListener != null) {
			this.adapter.onItemClickListener.onItemClick(v, this.getAdapterPosition());
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (this.adapter.onItemLongClickListener != null) {
			this.adapter.onItemLongClickListener.onItemLongClick(v, this.getAdapterPosition());
		}

		// Returns false, so the long press is not reported as consumed.
		return false;
	}
}
