/*
 * Long-press hint for the move control: it vibrates, shows "Move Message" above the view and
 * leaves the long press unconsumed.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class MoveLongClickListener implements View.OnLongClickListener {
	final BetterYouMail mail;
	
	MoveLongClickListener(BetterYouMail bym) {
		mail = bym;
	}
	
	@Override
	public boolean onLongClick(View view) {
		App.vibrateDefault(mail);
		AlertDialogHelper.showToastAbove(mail, view, "Move Message");
		return false;
	}
}
