/*
 * Long-press handler installed on rows only when there is no swipe listener. It forwards the
 * holder's current adapter position and consumes the event.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class RowLongClickListener2 implements View.OnLongClickListener {

	final EntryViewHolder2 holder;
	final YouMailEntryAdapter adapter;

	RowLongClickListener2(EntryViewHolder2 h, YouMailEntryAdapter ad) {

		holder = h;
		adapter = ad;
	}

	@Override
	public boolean onLongClick(View view) {
		holder.adapter.longClickListener.onItemLongClick(view, holder.getAdapterPosition());
		return true;
	}
}
