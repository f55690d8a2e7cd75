package com.zendefen.BetterYouMailPro;

import android.view.View;

/**
 * Opens the system ringtone picker for the Error sound. The pick comes back to
 * BetterYouMailSettings.onActivityResult with request code 6666.
 */
class ErrorSoundClickListener implements View.OnClickListener {
	final BetterYouMailSettings settings;

	ErrorSoundClickListener(BetterYouMailSettings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(View v) {
		AlertSoundClickListener.openPicker(settings, App.settings.notification.getErrorSound(), "Select Error Sound", 6666);
	}
}
