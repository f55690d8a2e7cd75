/*
 * Applies the reminder editor: reads the switch and spinner, updates App.settings.remindInterval
 * and the notify alarm to match, saves the settings, refreshes the option's summary text and
 * resets the dialog.
 */
package com.zendefen.BetterYouMailPro;

import android.support.v7.widget.SwitchCompat;
import android.widget.Spinner;

class AutoDeleteSaveTask implements Runnable {
	final BetterYouMailSettings settings;
	final SwitchCompat enableSwitch;
	final Spinner spinner;
	/**
	 * Indexed by spinner position, so it needs one entry for each spinner item.
	 */
	final int[] dayValues;
	final String summary;
	AutoDeleteSaveTask(BetterYouMailSettings settings, SwitchCompat enableSwitch, Spinner spinner, int[] dayValues, String summary) {
		this.settings = settings;
		this.enableSwitch = enableSwitch;
		this.spinner = spinner;
		this.dayValues = dayValues;
		this.summary = summary;
	}

	@Override
	public void run() {
		if (enableSwitch.isChecked()) {
			int pos = spinner.getSelectedItemPosition();
			// The alarm is rescheduled only on a real change: picking 30 while 30 is stored just
			// saves again.
			if (dayValues[pos] != App.settings.remindInterval) {
				App.settings.remindInterval = dayValues[pos];
				EventLogger.scheduleNotifyAlarm(settings, App.settings.remindInterval);
			}
		} else if (App.settings.remindInterval > 0) {
			App.settings.remindInterval = 0;
			EventLogger.cancelNotifyAlarm(settings);
		}
		// The summary shows, for example, "15 minutes" when enabled with 15, or "Disabled" when
		// the switch is off.
		App.settings.saveSettings();
		((OptionsAdapter)settings.recyclerView.getAdapter()).updateItem(summary,
				enableSwitch.isChecked() ? App.settings.remindInterval + " minutes" : "Disabled");
		settings.resetDialog();
	}
}
