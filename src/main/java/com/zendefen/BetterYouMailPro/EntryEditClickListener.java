package com.zendefen.BetterYouMailPro;

import android.view.View;

class EntryEditClickListener implements View.OnClickListener {
	private final BetterYouMail mail;
	private final YouMailEntry entry;
	
	EntryEditClickListener(BetterYouMail parent, YouMailEntry message) {
		mail=parent;
		entry=message;
	}
	
	/**
	 * A tap shares the entry given at construction.
	 */
	@Override
	public void onClick(View v) {
		// share the entry
		mail.shareEntry(entry);
	}
}
