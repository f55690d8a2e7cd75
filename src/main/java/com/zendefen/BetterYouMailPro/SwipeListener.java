/*
 * Notified with the entry id when a row's swipe completes.
 */
package com.zendefen.BetterYouMailPro;

public interface SwipeListener {
	void onSwiped(String entryId);
}
