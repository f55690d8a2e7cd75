package com.zendefen.BetterYouMailPro;

import android.view.View;

class EntryIdClickListener implements View.OnClickListener {
	private final BetterYouMail mail;
	private final YouMailEntry entry;
	
	EntryIdClickListener(BetterYouMail parent, YouMailEntry message) {
		mail=parent;
		entry=message;
	}
	
	@Override
	public void onClick(View v) {
		// Opens the contact card for the entry's contactId exactly as stored.
		mail.openContact(entry.contactId);
	}
}
