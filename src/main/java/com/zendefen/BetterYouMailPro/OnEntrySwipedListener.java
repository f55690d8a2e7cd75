/*
 * Callback that SwipeTouchListener2 invokes with the swiped holder's entry.
 */
package com.zendefen.BetterYouMailPro;

public interface OnEntrySwipedListener {
	public abstract void onEntrySwiped(YouMailEntry entry);
}
