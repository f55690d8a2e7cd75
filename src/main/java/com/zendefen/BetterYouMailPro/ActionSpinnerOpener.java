/*
 * Opens the action spinner's dropdown when its overlay is clicked, first setting boldSelection so
 * the selection listener treats the next pick as the user's.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.Spinner;

class ActionSpinnerOpener implements View.OnClickListener {
	final BetterYouMail mail;
	final Spinner spinner;
	
	ActionSpinnerOpener(BetterYouMail bym, Spinner spn) {
		mail = bym;
		spinner = spn;
	}
	
	@Override
	public void onClick(View view) {
		((PlaceholderSpinnerAdapter) spinner.getAdapter()).boldSelection = true;
		spinner.performClick();
	}
}
