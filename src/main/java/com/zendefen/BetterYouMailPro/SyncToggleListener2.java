/*
 * Keeps the two contact sync option boxes and their labels in step with the main switch, enabling
 * or disabling all four with it. When switched on they are preset: if sync is already on, the
 * first mirrors enableContactsEdit and the second is cleared; otherwise both are checked. When
 * switched off, both are cleared.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

class SyncToggleListener2 implements CompoundButton.OnCheckedChangeListener {

	SyncToggleListener2(BetterYouMailSettings betteryoumailsettings, CheckBox checkbox, TextView textview, CheckBox checkbox1, TextView textview1) {
		settings = betteryoumailsettings;
		checkBox = checkbox;
		textView = textview;
		checkBox2 = checkbox1;
		textView2 = textview1;
	}

	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		checkBox.setEnabled(flag);
		textView.setEnabled(flag);
		checkBox2.setEnabled(flag);
		textView2.setEnabled(flag);
		if( flag ) {
			if( App.settings.enableContactsSync ) {
				checkBox.setChecked(App.settings.enableContactsEdit);
				checkBox2.setChecked(false);
			} else {
				checkBox.setChecked(true);
				checkBox2.setChecked(true);
			}
		} else {
			checkBox.setChecked(false);
			checkBox2.setChecked(false);
		}
	}

	final BetterYouMailSettings settings;
	final CheckBox checkBox;
	final TextView textView;
	final CheckBox checkBox2;
	final TextView textView2;
}
