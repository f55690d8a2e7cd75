/*
 * Long-press hint for the ditch button: it vibrates and shows "Ditch/Unditch Caller" above the
 * pressed view.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class DitchLongClickListener implements View.OnLongClickListener {
	final BetterYouMail mail;
	
	DitchLongClickListener(BetterYouMail bym) {
		mail = bym;
	}
	
	@Override
	public boolean onLongClick(View view) {
		App.vibrateDefault(mail);
		AlertDialogHelper.showToastAbove(mail, view, "Ditch/Unditch Caller");
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
