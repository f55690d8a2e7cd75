/*
 * Click listener that vibrates as tap feedback, then dials the bound entry's source number through
 * App.dialNumber.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class DialClickListener implements View.OnClickListener {
	private final BetterYouMail mail;
	private final YouMailEntry entry;
	
	DialClickListener(BetterYouMail parent, YouMailEntry message) {
		mail=parent;
		entry=message;
	}
	
	@Override
	public void onClick(View v) {
		// make a call
		App.vibrateDefault(mail);
		App.dialNumber(mail,entry.source);
	}
}
