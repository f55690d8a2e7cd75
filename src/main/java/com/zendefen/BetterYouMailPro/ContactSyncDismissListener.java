/*
 * Runs when the contact sync save dialog closes. It labels the option row keyed by url as Enabled
 * or Disabled and reports success with result -1 (RESULT_OK), or shows an error alert when
 * pendingReload is false. It then resets the dialog.
 */
package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;

class ContactSyncDismissListener implements DialogInterface.OnDismissListener {

	ContactSyncDismissListener(ContactSyncSaveRunner contactsyncsaverunner) {
		owner = contactsyncsaverunner;
	}

	public void onDismiss(DialogInterface dialoginterface) {
		((OptionsAdapter) owner.settings.recyclerView.getAdapter()).updateItem(owner.url, App.settings.enableContactsSync ? "Enabled" : "Disabled");
		// pendingReload was set by ContactSyncWorker on its background thread before the dismiss.
		if( owner.settings.pendingReload ) {
			owner.settings.setResult(-1);
		} else {
			AlertDialogHelper.showAlert(owner.settings, "Error Setting Up Sync", "There was an error setting up contact sync. It will be disabled.");
		}
		owner.settings.resetDialog();
	}

	final ContactSyncSaveRunner owner;
}
