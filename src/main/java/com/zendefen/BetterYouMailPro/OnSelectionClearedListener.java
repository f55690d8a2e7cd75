/*
 * Called by setSelectedId on every call, and by updateEntries when a selection vanishes.
 */
package com.zendefen.BetterYouMailPro;

public interface OnSelectionClearedListener {
	public abstract void onSelectionCleared();
}
