/*
 * Fills every row of the diagnostics view from shared state. It shows the connection description,
 * code, network type and time; the auth status, code, time, user and whether a password is stored;
 * the refresh and update status; the phone type; and internal storage use. The strings are built
 * first and then written to the text views. Because it touches views, it must run on the UI thread
 * with the view already inflated.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

class StatusRefreshRunner implements Runnable {

	StatusRefreshRunner(BetterYouMailSettings betteryoumailsettings, View view) {
		settings = betteryoumailsettings;
		this.view = view;
	}

	public void run() {
		// With no active network the row reads "NULL", otherwise the network type name such as
		// "WIFI". getActiveNetworkInfo is called a second time to read that name.
		String s = App.messageQueue.connection.getActiveNetworkInfo() == null ? "NULL" : App.messageQueue.connection.getActiveNetworkInfo().getTypeName();
		// Only the presence of a password is shown, never its text.
		String s1 = TextUtils.isEmpty(App.settings.getPassword()) ? "NOT STORED" : "Stored";
		// Update status followed by the pending update count, so three queued updates end in "
		// (3)".
		String s2 = App.messageQueue.getUpdateStatus() + " (" + App.messageQueue.pendingUpdates.size() + ")";
		// Space used by the internal directory over the space still available there, both
		// formatted as megabytes and followed by "MB".
		String s3 = DataSizeFormatter.formatMegabytes(DataSizeFormatter.getDirectorySize(DataSizeFormatter.getInternalDir(settings))) + " / "
			+ DataSizeFormatter.formatMegabytes(DataSizeFormatter.getAvailableSpace(DataSizeFormatter.getInternalDir(settings))) + " MB";
		((TextView) view.findViewById(R.id.conn_status)).setText("" + App.messageQueue.connection.connVal.getDescription());
		((TextView) view.findViewById(R.id.conn_status_code)).setText("" + App.messageQueue.connection.connVal.statusCode);
		((TextView) view.findViewById(R.id.conn_network)).setText(s);
		((TextView) view.findViewById(R.id.conn_status_time)).setText(DateFormatter.formatTimestamp(App.messageQueue.connection.connVal.timestamp, DateFormatter.getDatePattern()));
		((TextView) view.findViewById(R.id.auth_status)).setText("" + App.messageQueue.auth.getStatus());
		((TextView) view.findViewById(R.id.auth_code)).setText("" + App.messageQueue.auth.getResult().code);
		((TextView) view.findViewById(R.id.auth_status_time)).setText(DateFormatter.formatTimestamp(App.messageQueue.auth.getStatusTime(), DateFormatter.getDatePattern()));
		((TextView) view.findViewById(R.id.auth_user)).setText(App.settings.userId);
		((TextView) view.findViewById(R.id.auth_pass)).setText(s1);
		((TextView) view.findViewById(R.id.refresh_status)).setText("" + App.messageQueue.getRefreshStatus());
		((TextView) view.findViewById(R.id.update_status)).setText(s2);
		((TextView) view.findViewById(R.id.phone_type)).setText("" + App.getPhoneType(settings));
		((TextView) view.findViewById(R.id.disk_use)).setText(s3);
	}

	final BetterYouMailSettings settings;
	final View view;
}
