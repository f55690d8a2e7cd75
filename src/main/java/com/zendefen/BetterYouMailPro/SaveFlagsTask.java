/*
 * Copies five checkbox states into App.settings, saves them, sets RESULT_OK and resets the dialog.
 */
package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.widget.CheckBox;

class SaveFlagsTask implements Runnable {
	final BetterYouMailSettings settings;
	final CheckBox autoPlayBox;
	final CheckBox autoTranscribeBox;
	final CheckBox enableDelayBox;
	final CheckBox fixMp3VbrBox;
	final CheckBox restartIfStuckBox;
	SaveFlagsTask(BetterYouMailSettings settings, CheckBox autoPlayBox, CheckBox autoTranscribeBox, CheckBox enableDelayBox, CheckBox fixMp3VbrBox, CheckBox restartIfStuckBox) {
		this.settings = settings;
		this.autoPlayBox = autoPlayBox;
		this.autoTranscribeBox = autoTranscribeBox;
		this.enableDelayBox = enableDelayBox;
		this.fixMp3VbrBox = fixMp3VbrBox;
		this.restartIfStuckBox = restartIfStuckBox;
	}

	@Override
	public void run() {
		App.settings.autoPlay = autoPlayBox.isChecked();
		// Stored as true only while notifier.transActive is true, so a checked box is saved as
		// false without the transcription subscription.
		App.settings.autoTranscribe = App.notifier.transActive && autoTranscribeBox.isChecked();
		App.settings.enableDelay = enableDelayBox.isChecked();
		App.settings.fixMp3Vbr = fixMp3VbrBox.isChecked();
		App.settings.restartIfStuck = restartIfStuckBox.isChecked();
		App.settings.saveSettings();
		settings.setResult(Activity.RESULT_OK);
		settings.resetDialog();
	}
}
