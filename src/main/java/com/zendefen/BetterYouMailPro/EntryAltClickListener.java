/*
 * Click listener that hands its bound entry, fixed at construction, to the parent's saveContact on
 * each tap.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class EntryAltClickListener implements View.OnClickListener {
	private final BetterYouMail mail;
	private final YouMailEntry entry;
	
	EntryAltClickListener(BetterYouMail parent, YouMailEntry message) {
		mail=parent;
		entry=message;
	}
	
	@Override
	public void onClick(View v) {
		mail.saveContact(entry);
	}
}
