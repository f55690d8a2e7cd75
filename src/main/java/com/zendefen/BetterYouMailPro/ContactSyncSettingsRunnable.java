/*
 * Opens BetterYouMailSettings on its contact-sync action, first finishing any in-app settings
 * activity that is already open.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;

class ContactSyncSettingsRunnable implements Runnable {
	final BaseDialogActivity activity;
	
	ContactSyncSettingsRunnable(BaseDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// launch contact sync settings activity
		Intent i = new Intent(activity, BetterYouMailSettings.class);
		i.setAction("com.zendefen.BetterYoumail.CONTACT_SYNC_SETTINGS");
		
		// close in-app settings activity if opened
		if (App.settingsActivity != null) {
			App.settingsActivity.finish();
		}
		
		try {
			// Request code 9999 marks this launch in the activity's onActivityResult; a failure to
			// start is ignored.
			activity.startActivityForResult(i, 9999);
		} catch (Exception e) {}
	}
}
