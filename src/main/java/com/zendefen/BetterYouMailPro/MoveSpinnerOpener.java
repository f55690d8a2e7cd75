/*
 * Opens the move spinner's dropdown from its overlay, setting boldSelection first so the pick is
 * acted on.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.Spinner;

class MoveSpinnerOpener implements View.OnClickListener {
	final BetterYouMail mail;
	final Spinner spinner;
	
	MoveSpinnerOpener(BetterYouMail bym, Spinner spn) {
		mail = bym;
		spinner = spn;
	}
	
	@Override
	public void onClick(View view) {
		((PlaceholderSpinnerAdapter) spinner.getAdapter()).boldSelection = true;
		spinner.performClick();
	}
}
