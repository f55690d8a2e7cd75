package com.zendefen.BetterYouMailPro;

import android.view.View;

class EntryOptionClickListener implements View.OnClickListener {
	private final BetterYouMail mail;
	private final YouMailEntry entry;
	
	EntryOptionClickListener(BetterYouMail parent, YouMailEntry message) {
		mail=parent;
		entry=message;
	}
	
	@Override
	public void onClick(View v) {
		// A tap adds the entry given at construction to the calendar.
		mail.addToCalendar(entry);
	}
}
