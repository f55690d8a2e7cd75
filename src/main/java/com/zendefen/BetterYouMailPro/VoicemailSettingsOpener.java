/*
 * Tries to open the phone's add-voicemail settings screen for a result. If starting the activity
 * throws, it logs the error and shows an OK dialog whose action runs VoicemailSettingsFallback.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;

class VoicemailSettingsOpener implements Runnable {

	VoicemailSettingsOpener(ForwardingDialogDismissListener forwardingDialogDismissListener) {
		owner = forwardingDialogDismissListener;
	}

	public void run() {
		try {
			// startActivityForResult throws when no activity handles this action, which leads to
			// the catch below.
			Intent intent = new Intent("com.android.phone.CallFeaturesSetting.ADD_VOICEMAIL");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The request code identifies this launch in the activity's result callback.
			owner.settings.startActivityForResult(intent, 8989898);
		} catch (Exception e) {
			AppLogger.logException(BetterYouMailSettings.logTag, e);
			VoicemailSettingsFallback voicemailSettingsFallback = new VoicemailSettingsFallback(this);
			AlertDialogHelper.showOptionDialog(owner.settings, null, "We were unable to open your phone's Voicemail Settings. Please click 'OK' to try activating manually.",
							false, "ok", voicemailSettingsFallback, null, null);
		}
	}

	final ForwardingDialogDismissListener owner;
}
