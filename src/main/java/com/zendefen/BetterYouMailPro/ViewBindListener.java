/*
 * Called by bindEntry for the selected row only, with its position, holder and entry.
 */
package com.zendefen.BetterYouMailPro;

public interface ViewBindListener {
	void onBind(int index, EntryViewHolder viewHolder, YouMailHistEntry entry);
}
