package com.zendefen.BetterYouMailPro;

import android.view.View;

class EntryMenuClickListener implements View.OnClickListener {
	private final BetterYouMail mail;
	private final YouMailEntry entry;
	
	EntryMenuClickListener(BetterYouMail parent, YouMailEntry message) {
		mail=parent;
		entry=message;
	}
	
	@Override
	public void onClick(View v) {
		// A tap sends a text for the entry given at construction.
		mail.sendText(entry);
	}
}
