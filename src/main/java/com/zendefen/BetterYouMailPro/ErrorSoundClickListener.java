package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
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
		String current = App.settings.notification.getErrorSound();
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Error Sound");
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		// The silent marker is passed as no selection.
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, "com.zendefen.SILENT".equals(current) ? null : Uri.parse(current));
		settings.startActivityForResult(intent, 6666);
	}
}
