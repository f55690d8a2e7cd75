/*
 * Callback EntryAdapter invokes when its selected entry changes or is cleared.
 */
package com.zendefen.BetterYouMailPro;

public interface DataChangeListener {
	void onDataChanged();
}
