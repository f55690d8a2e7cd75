/*
 * When the watched view loses focus, hides the soft keyboard using the PIN field's window token,
 * whichever view lost focus.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class HideKeyboardListener implements View.OnFocusChangeListener {
	final BetterYouMailSetup activity;
	HideKeyboardListener(BetterYouMailSetup activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean b) {
		if (!b) {
			activity.inputMethodManager.hideSoftInputFromWindow(activity.editPin.getWindowToken(), 0);
		}
	}
}
