package com.zendefen.BetterYouMailPro;

import android.text.Html;

class ResetConfirmTask implements Runnable {
	final ResetCounterTask resetTask;
	ResetConfirmTask(ResetCounterTask resetTask) {
		this.resetTask = resetTask;
	}

	@Override
	public void run() {
		// The reset is saved before redrawing.
		App.settings.tracker.reset();
		App.settings.tracker.save();
		// A zero start or end time shows an empty value instead of a formatted timestamp.
		resetTask.startView.setText(Html.fromHtml("<b>Starting: </b>" + (App.settings.tracker.startTime() == 0 ? "" :
				DateTimeUtils.formatTimestamp(App.settings.tracker.startTime(), DateTimeUtils.getDatePattern()))));
		resetTask.endView.setText(Html.fromHtml("<b>Ending: </b>" + (App.settings.tracker.endTime() == 0 ? "" :
				DateTimeUtils.formatTimestamp(App.settings.tracker.endTime(), DateTimeUtils.getDatePattern()))));
		// Totals follow the current state of the include box.
		resetTask.sentView.setText(Html.fromHtml("<b>Sent: </b>" + FileUtils.formatBytes(App.settings.tracker.sentTotal(resetTask.includeCheckBox.isChecked()))));
		resetTask.receivedView.setText(Html.fromHtml("<b>Received: </b>" + FileUtils.formatBytes(App.settings.tracker.receivedTotal(resetTask.includeCheckBox.isChecked()))));
	}
}
