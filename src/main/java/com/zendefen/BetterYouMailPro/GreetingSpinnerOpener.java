/*
 * Opens the greeting spinner's dropdown from its overlay, setting boldSelection first so the next
 * pick is treated as the user's own.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.Spinner;

class GreetingSpinnerOpener implements View.OnClickListener {
	final BetterYouMail mail;
	final Spinner spinner;
	
	GreetingSpinnerOpener(BetterYouMail bym, Spinner spn) {
		mail = bym;
		spinner = spn;
	}
	
	@Override
	public void onClick(View view) {
		((PlaceholderSpinnerAdapter) spinner.getAdapter()).boldSelection = true;
		spinner.performClick();
	}
}
