/*
 * Attached when the adapter has no swipe listener; forwards the holder's position to the adapter's
 * long-click listener and consumes the event.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class HolderLongClickListener implements View.OnLongClickListener {
	final EntryViewHolder holder;
	final EntryAdapter adapter;

	HolderLongClickListener(EntryViewHolder holder, EntryAdapter adapter) {
		this.holder = holder;
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		this.holder.adapter.onItemLongClickListener.onItemLongClick(v, this.holder.getAdapterPosition());
		return true;
	}
}
