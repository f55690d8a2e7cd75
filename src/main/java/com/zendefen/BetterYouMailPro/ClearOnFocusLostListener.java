/*
 * When the phone field loses focus with text that differs from activity.phone, clears the PIN
 * field, so a PIN typed for one number is dropped once the number is edited.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.EditText;

class ClearOnFocusLostListener implements View.OnFocusChangeListener {
	final BetterYouMailSetup activity;
	ClearOnFocusLostListener(BetterYouMailSetup activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean b) {
		if (!b) {
			EditText phoneEdit = ((EditText) view);
			if (!phoneEdit.getText().toString().equals(activity.phone)) {
				activity.editPin.setText("");
			}
		}
	}
}
