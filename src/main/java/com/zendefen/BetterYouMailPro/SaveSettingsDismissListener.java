/*
 * Finishes enabling call log sync after the wait dialog closes. On success it clears folderHelper,
 * turns sync on, copies the second check box into enableCallLogDel, flags the list as changed,
 * saves and sets result -1. On failure it shows lastCallLogError. Either way it resets the dialog.
 */
package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;

class SaveSettingsDismissListener implements DialogInterface.OnDismissListener {

	SaveSettingsDismissListener(SaveSettingsRunner savesettingsrunner) {
		owner = savesettingsrunner;
	}

	public void onDismiss(DialogInterface dialoginterface) {
		if( owner.settings.pendingReload ) {
			App.folderHelper.clear();
			App.settings.enableCallLogSync = true;
			App.settings.enableCallLogDel = owner.checkBox2.isChecked();
			App.listChanged = true;
			App.settings.saveSettings();
			owner.settings.setResult(-1);
		} else {
			AlertDialogHelper.showAlert(owner.settings, "Error", "There was an error when trying to enable this feature\n\nThe error message was:\n" + App.settings.lastCallLogError);
		}
		owner.settings.resetDialog();
	}

	final SaveSettingsRunner owner;
}
