/*
 * Long-press hint for the greeting control: it vibrates, shows "Greeting" above the view and
 * leaves the long press unconsumed.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class GreetingLongClickListener implements View.OnLongClickListener {
	final BetterYouMail mail;
	
	GreetingLongClickListener(BetterYouMail bym) {
		mail = bym;
	}
	
	@Override
	public boolean onLongClick(View view) {
		App.vibrateDefault(mail);
		AlertDialogHelper.showToastAbove(mail, view, "Greeting");
		return false;
	}
}
