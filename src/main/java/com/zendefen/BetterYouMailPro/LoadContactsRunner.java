/*
 * Background work for enabling call log sync. It sets the voicemail provider and records an empty
 * lastCallLogError as success in pendingReload. On success it queues an update for each entry in
 * folder "0", up to maxMsg entries. It then dismisses the dialog, and SaveSettingsDismissListener
 * acts on pendingReload.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Set;

class LoadContactsRunner implements Runnable {

	LoadContactsRunner(SaveSettingsRunner savesettingsrunner) {
		owner = savesettingsrunner;
	}

	public void run() {
		App.setVoicemailProvider(owner.settings, true);
		owner.settings.pendingReload = TextUtils.isEmpty(App.settings.lastCallLogError);
		if( owner.settings.pendingReload ) {
			HashMap hashMap = App.messageStore.getFolderEntries("0", App.settings.maxMsg, 0);
			for( String key : (Set<String>) hashMap.keySet() ) {
				YouMailEntry youMailEntry = (YouMailEntry) hashMap.get(key);
				// Null entries in the returned map are skipped.
				if( youMailEntry != null ) {
					App.voicemailProvider.queueMessageUpdate(youMailEntry);
				}
			}
		}
		// No dismiss once the dialog is cleared or the activity is finishing, and failures are
		// ignored.
		if( owner.settings.progressDialog2 != null && !owner.settings.isFinishing() ) {
			try {
				owner.settings.progressDialog2.dismiss();
				owner.settings.progressDialog2 = null;
			} catch (Exception e) {
			}
		}
	}

	final SaveSettingsRunner owner;
}
