/*
 * Confirmed branch of ResetCounterTask: resets the tracker and saves it, then rewrites the four
 * counter lines in the views that task holds.
 */
package com.zendefen.BetterYouMailPro;

import android.text.Html;

class ResetConfirmTask implements Runnable {
	final ResetCounterTask resetTask;
	ResetConfirmTask(ResetCounterTask resetTask) {
		this.resetTask = resetTask;
	}

	@Override
	public void run() {
		App.settings.tracker.reset();
		App.settings.tracker.save();
		// A start or end time of 0 shows an empty value after the label; any other value is
		// formatted with DateFormatter's date pattern.
		resetTask.startView.setText(Html.fromHtml("<b>Starting: </b>" + (App.settings.tracker.getStartTime() == 0 ? "" :
				DateFormatter.formatTimestamp(App.settings.tracker.getStartTime(), DateFormatter.getDatePattern()))));
		resetTask.endView.setText(Html.fromHtml("<b>Ending: </b>" + (App.settings.tracker.getEndTime() == 0 ? "" :
				DateFormatter.formatTimestamp(App.settings.tracker.getEndTime(), DateFormatter.getDatePattern()))));
		// The totals follow the include box's current state, as CounterCheckedListener does.
		resetTask.sentView.setText(Html.fromHtml("<b>Sent: </b>" + DataSizeFormatter.formatBytes(App.settings.tracker.getSent(resetTask.includeCheckBox.isChecked()))));
		resetTask.receivedView.setText(Html.fromHtml("<b>Received: </b>" + DataSizeFormatter.formatBytes(App.settings.tracker.getReceived(resetTask.includeCheckBox.isChecked()))));
	}
}
