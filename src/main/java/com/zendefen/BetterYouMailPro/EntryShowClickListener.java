package com.zendefen.BetterYouMailPro;

import android.view.View;

class EntryShowClickListener implements View.OnClickListener {
	private final BetterYouMail mail;
	private final YouMailEntry entry;
	
	EntryShowClickListener(BetterYouMail parent, YouMailEntry message) {
		mail=parent;
		entry=message;
	}
	
	@Override
	public void onClick(View v) {
		// Vibrates as tap feedback before moving the entry to the trash.
		App.vibrateDefault(mail);
		mail.trashEntry(entry);
	}
}
