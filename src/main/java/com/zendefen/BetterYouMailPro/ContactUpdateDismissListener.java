package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;

/**
 * Runs when the update progress dialog closes and reports the outcome of ContactUpdateRunnable.
 */
class ContactUpdateDismissListener implements DialogInterface.OnDismissListener {
	final ContactActionSelectedListener parent;
	
	ContactUpdateDismissListener(ContactActionSelectedListener acl) {
		parent = acl;
	}
	
	@Override
	public void onDismiss(DialogInterface dlg) {
		// isLoading and contacts are both written by the worker before it requests the
		// dismiss.
		if (parent.mail.isLoading) {
			((YouMailEntryAdapter) parent.mail.recyclerView.getAdapter()).setHighlightedNumbers(parent.mail.contacts);
		} else {
			AlertDialogHelper.showAlert(parent.mail, "Error", "There was an error updating this contact. Please try again later");
		}
	}
}
