/*
 * Redraws the sent and received totals each time the checkbox toggles. It passes the new checked
 * state to tracker.getSent and getReceived, formats the bytes with DataSizeFormatter, and renders
 * the bold label through Html.fromHtml.
 */
package com.zendefen.BetterYouMailPro;

import android.text.Html;
import android.widget.CompoundButton;
import android.widget.TextView;

class CounterCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final BetterYouMailSettings settings;
	final TextView sentView;
	final TextView receivedView;
	CounterCheckedListener(BetterYouMailSettings settings, TextView sentView, TextView receivedView) {
		this.settings = settings;
		this.sentView = sentView;
		this.receivedView = receivedView;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		// Both totals use the same flag b, as ResetConfirmTask does with the include box's state.
		sentView.setText(Html.fromHtml("<b>Sent: </b>" + DataSizeFormatter.formatBytes(App.settings.tracker.getSent(b))));
		receivedView.setText(Html.fromHtml("<b>Received: </b>" + DataSizeFormatter.formatBytes(App.settings.tracker.getReceived(b))));
	}
}
