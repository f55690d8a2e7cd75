/*
 * Saves the data-counter dialog. It writes the enabled state and onlyShowMobile to the tracker and
 * persists it, makes message-queue metric collection follow the tracker, then sets RESULT_OK and
 * resets the dialog.
 */
package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.widget.CheckBox;

class CounterSaveTask implements Runnable {
	final BetterYouMailSettings settings;
	final SwitchCompat enableSwitch;
	final CheckBox includeBox;
	CounterSaveTask(BetterYouMailSettings settings, SwitchCompat enableSwitch, CheckBox includeBox) {
		this.settings = settings;
		this.enableSwitch = enableSwitch;
		this.includeBox = includeBox;
	}

	@Override
	public void run() {
		App.settings.tracker.setEnabled(enableSwitch.isChecked());
		App.settings.tracker.onlyShowMobile = includeBox.isChecked();
		App.settings.tracker.save();
		// Reads the tracker's isEnabled back rather than the switch, so collection follows the
		// state the tracker actually holds.
		App.messageQueue.counter.setCollectMetrics(App.settings.tracker.isEnabled());
		settings.setResult(Activity.RESULT_OK);
		settings.resetDialog();
	}
}
