/*
 * Called by bindRow only for the single selected row, outside multi-select mode.
 */
package com.zendefen.BetterYouMailPro;

public interface OnRowBoundListener {
	public abstract void onRowBound(int position, EntryViewHolder2 holder, YouMailEntry entry);
}
