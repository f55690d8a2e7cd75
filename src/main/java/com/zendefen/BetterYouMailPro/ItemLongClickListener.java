/*
 * Forwards a long press on a row to the owning holder's adapter long-click listener, passing that
 * row's adapter position.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

//LONG CLICK LISTENER
class ItemLongClickListener implements View.OnLongClickListener {
	final MessageViewHolder owner;
	final ContactAdapter holder;

	ItemLongClickListener(MessageViewHolder owner, ContactAdapter holder) {
		this.owner = owner;
		this.holder = holder;
	}

	public boolean onLongClick(View v) {
		owner.adapter.longClickListener.onItemClick(v, owner.getAdapterPosition());
		// Returning true consumes the long press.
		return true;
	}
}
