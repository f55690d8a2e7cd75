package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;

/**
 * Opens the system ringtone picker for the Alert sound. The pick comes back to
 * BetterYouMailSettings.onActivityResult with request code 5555.
 */
class AlertSoundClickListener implements View.OnClickListener {
	final BetterYouMailSettings settings;

	AlertSoundClickListener(BetterYouMailSettings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(View v) {
		openPicker(settings, App.settings.notification.getAlertSound(), "Select Alert Sound", 5555);
	}

	/** Opens the notification-sound picker on the current sound; the pick returns with requestCode. */
	static void openPicker(BetterYouMailSettings settings, String current, String title, int requestCode) {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, title);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		// The silent marker is passed as no selection.
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, "com.zendefen.SILENT".equals(current) ? null : Uri.parse(current));
		settings.startActivityForResult(intent, requestCode);
	}
}
