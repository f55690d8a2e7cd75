/*
 * Validates and saves the search options. An enabled search with no field chosen gets an error
 * alert, and nothing is saved and resetDialog is not called. Otherwise the switch and three field
 * flags are saved, RESULT_OK is set and the dialog is reset.
 */
package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.widget.CheckBox;

class SearchSaveTask implements Runnable {
	final BetterYouMailSettings settings;
	final SwitchCompat enableSwitch;
	final CheckBox searchFieldBoxA;
	final CheckBox searchFieldBoxB;
	final CheckBox searchFieldBoxC;
	SearchSaveTask(BetterYouMailSettings settings, SwitchCompat enableSwitch,
						  CheckBox searchFieldBoxA, CheckBox searchFieldBoxB, CheckBox searchFieldBoxC) {
		this.settings = settings;
		this.enableSwitch = enableSwitch;
		this.searchFieldBoxA = searchFieldBoxA;
		this.searchFieldBoxB = searchFieldBoxB;
		this.searchFieldBoxC = searchFieldBoxC;
	}

	@Override
	public void run() {
		if (enableSwitch.isChecked() && !searchFieldBoxA.isChecked() && !searchFieldBoxB.isChecked() && !searchFieldBoxC.isChecked()) {
			AlertDialogHelper.showAlert(settings, "Error", "You didn't select any fields to be included in the search. Please either disable the search or select at least one field to be searched.");
		} else {
			// A disabled search saves the field flags as they are, even with all three unchecked.
			App.settings.enableSearch = enableSwitch.isChecked();
			App.settings.searchFullName = searchFieldBoxA.isChecked();
			App.settings.searchNumber = searchFieldBoxB.isChecked();
			App.settings.searchTranscript = searchFieldBoxC.isChecked();
			App.settings.saveSettings();
			settings.setResult(Activity.RESULT_OK);
			settings.resetDialog();
		}
	}
}
