/*
 * Saves the message-check interval editor. It maps the spinner position to minutes and reschedules
 * or cancels the periodic check when the value changes. It then stores refreshAfterMissed, saves,
 * updates the summary and resets the dialog.
 */
package com.zendefen.BetterYouMailPro;

import android.support.v7.widget.SwitchCompat;
import android.widget.Spinner;

class RetentionSaveTask implements Runnable {
	final BetterYouMailSettings settings;
	final Spinner spinner;
	/**
	 * Needs one entry for each spinner item; a value of 0 cancels the check.
	 */
	final int[] minuteValues;
	final SwitchCompat enableSwitch;
	final String summary;
	RetentionSaveTask(BetterYouMailSettings settings, Spinner spinner, int[] minuteValues, SwitchCompat enableSwitch, String summary) {
		this.settings = settings;
		this.spinner = spinner;
		this.minuteValues = minuteValues;
		this.enableSwitch = enableSwitch;
		this.summary = summary;
	}

	@Override
	public void run() {
		int pos = spinner.getSelectedItemPosition();
		int val = minuteValues[pos];
		if (val != App.settings.refreshInterval) {
			App.settings.refreshInterval = val;
			if (App.settings.refreshInterval == 0) {
				App.cancelMessageCheck(settings);
			} else {
				long lastCheck = AppSettings.getLastMsgCheck();
				// If a full new interval has passed since the last check, the check is scheduled
				// with 1; otherwise with the remaining minutes times 60. Example: interval 15 and
				// last check 6.5 min ago gives 390000 ms, /60/1000 truncates to 6, and (15-6)*60 =
				// 540.
				if (System.currentTimeMillis() - lastCheck > (App.settings.refreshInterval * 60 * 1000)) {
					App.scheduleMessageCheck(settings, 1, false, App.settings);
				} else {
					App.scheduleMessageCheck(settings, (App.settings.refreshInterval - (int) (System.currentTimeMillis() - lastCheck) / 60 / 1000) * 60, false, App.settings);
				}
			}
		}
		// Stored on every save, whether or not the interval changed.
		App.settings.refreshAfterMissed = enableSwitch.isChecked();
		App.settings.saveSettings();
		((OptionsAdapter)settings.recyclerView.getAdapter()).updateItem(summary, String.valueOf(App.settings.refreshInterval) + " minutes");
		settings.resetDialog();
	}
}
