/*
 * Passes a click on another view to the spinner's performClick, opening its choices, so the whole
 * row acts as the spinner.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.Spinner;

class SpinnerOpenListener2 implements View.OnClickListener {
	final BetterYouMailSettings settings;
	final Spinner spinner;
	SpinnerOpenListener2(BetterYouMailSettings settings, Spinner spinner) {
		this.settings = settings;
		this.spinner = spinner;
	}

	@Override
	public void onClick(View v) {
		spinner.performClick();
	}
}
