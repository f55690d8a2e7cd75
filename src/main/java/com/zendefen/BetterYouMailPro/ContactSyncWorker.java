/*
 * Applies the contact sync switch on a background thread. pendingReload acts as the success flag.
 * It is true when the switch is off, when sync was already on, or when exactly one account exists.
 * Otherwise the worker deletes the cached uploadAllContacts entry and takes the result of
 * addAccount. From that flag it sets enableContactsSync, enableContactsEdit and the reset request,
 * then saves the settings, updates sync enablement and dismisses the dialog.
 */
package com.zendefen.BetterYouMailPro;

class ContactSyncWorker implements Runnable {

	ContactSyncWorker(ContactSyncSaveRunner contactsyncsaverunner) {
		owner = contactsyncsaverunner;
	}

	public void run() {
		boolean resetSync = false;
		try {
			if( owner.switchCompat.isChecked() ) {
				if( !App.settings.enableContactsSync ) {
					// The resetSync entry is created only if it is not already present with
					// content.
					boolean existsAndNonEmpty = DataSizeFormatter.existsAndNonEmpty(owner.settings, "resetSync", false);
					if( !existsAndNonEmpty ) {
						DataSizeFormatter.saveObject(owner.settings, "resetSync", "", false);
					}
					if( App.contactSyncer.countAccounts() == 1 ) {
						owner.settings.pendingReload = true;
					} else {
						DataSizeFormatter.deleteCachedFile(owner.settings, "uploadAllContacts", false);
						owner.settings.pendingReload = App.contactSyncer.addAccount(App.settings.userId, false);
					}
				} else {
					owner.settings.pendingReload = true;
				}
			} else {
				owner.settings.pendingReload = true;
			}
		} catch (Exception e) {
			AppLogger.logException(BetterYouMailSettings.logTag, e);
		}
		// Sync stays on only if setup succeeded and the switch is checked. For example, switch on
		// but addAccount returning false gives false.
		App.settings.enableContactsSync = owner.settings.pendingReload && owner.switchCompat.isChecked();
		if( !App.settings.enableContactsSync ) {
			// Called whenever sync ends up off, the switch-off case included.
			App.syncContacts(owner.settings, true);
		}
		if( owner.settings.pendingReload ) {
			App.settings.enableContactsEdit = App.settings.enableContactsSync && owner.checkBox.isChecked();
			// A reset is requested only when sync is on and the second check box is checked.
			if( App.settings.enableContactsSync && owner.checkBox2.isChecked() ) {
				boolean existsAndNonEmpty = DataSizeFormatter.existsAndNonEmpty(owner.settings, "resetSync", false);
				if( !existsAndNonEmpty ) {
					DataSizeFormatter.saveObject(owner.settings, "resetSync", "", false);
				}
				resetSync = true;
			}
		} else {
			App.settings.enableContactsSync = false;
		}
		App.settings.saveSettings();
		App.setSyncContactEnabled(owner.settings, resetSync, true);
		// The dismiss comes last, so the dismiss listener sees the final enableContactsSync and
		// pendingReload.
		if( owner.settings.progressDialog2 != null && !owner.settings.isFinishing() ) {
			try {
				owner.settings.progressDialog2.dismiss();
				owner.settings.progressDialog2 = null;
			} catch (Exception e1) {
			}
		}
	}

	final ContactSyncSaveRunner owner;
}
