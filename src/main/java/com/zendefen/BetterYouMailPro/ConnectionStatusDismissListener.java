/*
 * Fills the connection status, status code and status time labels from the shared connection value
 * once the check dialog closes. It runs after ConnectionCheckRunner dismisses the dialog, so it
 * shows what waitForConnection left behind.
 */
package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;
import android.widget.TextView;

class ConnectionStatusDismissListener implements DialogInterface.OnDismissListener {

	ConnectionStatusDismissListener(ConnectionCheckClickListener connectioncheckclicklistener) {
		owner = connectioncheckclicklistener;
	}

	/**
	 * Views are looked up on the stored view, not on the dialog passed in, and the "" prefix turns
	 * each value into a string.
	 */
	public void onDismiss(DialogInterface dialoginterface) {
		((TextView) owner.view.findViewById(R.id.conn_status)).setText("" + App.messageQueue.connection.connVal.getDescription());
		((TextView) owner.view.findViewById(R.id.conn_status_code)).setText("" + App.messageQueue.connection.connVal.statusCode);
		((TextView) owner.view.findViewById(R.id.conn_status_time)).setText(DateFormatter.formatTimestamp(App.messageQueue.connection.connVal.timestamp, DateFormatter.getDatePattern()));
	}

	final ConnectionCheckClickListener owner;
}
