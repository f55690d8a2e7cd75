/*
 * Opens the greeting spinner from code when its view is clicked.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.Spinner;

class GreetingSpinnerClickListener implements View.OnClickListener {
	final BetterYouMailContacts contacts;
	final Spinner spinner;
	
	GreetingSpinnerClickListener(BetterYouMailContacts contacts, Spinner spinner) {
		this.contacts = contacts;
		this.spinner = spinner;
	}
	
	@Override
	public void onClick(View v) {
		// Raised first so the greeting selection listener acts on the coming pick instead of
		// ignoring it.
		contacts.spinnersLoading = true;
		spinner.performClick();
	}
	
}
