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
		String current = App.settings.notification.getAlertSound();
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Alert Sound");
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		// The silent marker is passed as no selection.
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, "com.zendefen.SILENT".equals(current) ? null : Uri.parse(current));
		settings.startActivityForResult(intent, 5555);
	}
}
