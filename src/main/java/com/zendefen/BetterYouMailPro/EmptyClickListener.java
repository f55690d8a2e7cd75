package com.zendefen.BetterYouMailPro;

import android.view.View;

/**
 * Click listener that does nothing. It is set only to stop clicks reaching the row.
 */
class EmptyClickListener implements View.OnClickListener {
	final EntryAdapter adapter;

	EmptyClickListener(EntryAdapter aAdapter) {
		this.adapter = aAdapter;
	}

	@Override
	public void onClick(View v) {
		// Consumes clicks on the blocked description without doing anything.
	}
}
