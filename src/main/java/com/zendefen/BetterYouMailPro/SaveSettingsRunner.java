/*
 * Applies the call log sync and delete check boxes. Turning sync on is asynchronous: a progress
 * dialog, LoadContactsRunner on a thread, and SaveSettingsDismissListener to finish. Turning it
 * off asks whether to delete existing call log voicemails, but saves sync as off straight away.
 * When sync is unchanged, only the delete option is saved, and only if it differs.
 */
package com.zendefen.BetterYouMailPro;

import android.app.ProgressDialog;
import android.widget.CheckBox;

class SaveSettingsRunner implements Runnable {

	SaveSettingsRunner(BetterYouMailSettings betteryoumailsettings, CheckBox checkbox, CheckBox checkbox1) {
		settings = betteryoumailsettings;
		checkBox = checkbox;
		checkBox2 = checkbox1;
	}

	public void run() {
		// Only a change between the stored flag and the first check box triggers enable or disable
		// work.
		if( App.settings.enableCallLogSync != checkBox.isChecked() ) {
			if( checkBox.isChecked() ) {
				settings.progressDialog2 = ProgressDialog.show(settings, "", "Please wait...", true, true);
				settings.progressDialog2.setCancelable(false);
				settings.progressDialog2.setOnDismissListener(new SaveSettingsDismissListener(this));
				Thread thread = new Thread(new LoadContactsRunner(this));
				thread.start();
			} else {
				Runnable runnable = new ContactDeleteYesRunner(this);
				ContactDeleteNoRunner contactdeletenorunner = new ContactDeleteNoRunner(this);
				// The chosen yes or no runner applies the provider with deletion on or off. The
				// steps below do not depend on the answer.
				AlertDialogHelper.showOptionDialog(settings, null, "Do you want to delete any existing voicemails from your phone's call log?", false, "yes", runnable, "no",
								contactdeletenorunner);
				App.folderHelper.clear();
				App.settings.enableCallLogSync = false;
				App.listChanged = true;
				App.settings.saveSettings();
				settings.setResult(-1);
				settings.resetDialog();
			}
		} else {
			// The delete option is saved only on a change, but result -1 and resetDialog happen
			// either way.
			if( App.settings.enableCallLogDel != checkBox2.isChecked() ) {
				App.settings.enableCallLogDel = checkBox2.isChecked();
				App.listChanged = true;
				App.settings.saveSettings();
			}
			settings.setResult(-1);
			settings.resetDialog();
		}
	}

	final BetterYouMailSettings settings;
	final CheckBox checkBox;
	final CheckBox checkBox2;
}
