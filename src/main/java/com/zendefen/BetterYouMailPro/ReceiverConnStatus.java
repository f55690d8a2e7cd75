/*
 * Handles four app-defined connection broadcasts against App.messageQueue.connection. A failed
 * connection is reported as a notification, and a success clears it and fetches pending entries.
 * It also runs a connection check, applies a status or start time pushed in extras, and adds byte
 * counts to the traffic tracker. All handling after the null checks runs under an app wake lock
 * released at the end.
 */
package com.zendefen.BetterYouMailPro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ReceiverConnStatus extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// With no action or no connection object there is nothing to act on, and returning here
		// skips the wake lock entirely.
		if (intent.getAction() == null || App.messageQueue == null || App.messageQueue.connection == null) {
			return;
		}
		
		App.acquireWakeLock(context);
		
		String action = intent.getAction();
		if ("com.zendefen.BetteryouMail.CONN_STATUS".equals(action)) {
			if (!App.messageQueue.connection.connVal.isSuccess()) {
				// canNotifyError gates all three messages. Verified auth gives a connection error
				// pointing to the main screen, and missing credentials point to setup to log in
				// again. Otherwise a login error points to the main screen.
				if (App.messageQueue.connection.canNotifyError()) {
					if (App.messageQueue.authStatus.isVerified()) {
						EventLogger.sendConnError(
								BetterYouMail.class,
								"YouMail Connection Error",
								"Can't connect to YouMail",
								"Click here to retry (code = " + App.messageQueue.connection.connVal.statusCode + ")",
								true
								);
					}
					else if (!App.settings.hasCredentials()) {
						EventLogger.sendConnError(
								BetterYouMailSetup.class,
								"YouMail Authentication Error",
								"Can't connect to YouMail for authenticaion",
								"Click here to re-enter login",
								true
								);
					} else {
						EventLogger.sendConnError(
								BetterYouMail.class,
								"YouMail Login Error",
								"Can't connect to YouMail for authenticaion",
								"Click here to retry (code = " + App.messageQueue.connection.connVal.statusCode + ")",
								true
								);
					}
				}
			}
			else if (App.messageQueue.connection.baseUrl.equals(App.messageQueue.connection.defaultUrl)) {
				// This success path runs only when the connection uses its default base url.
				// Pending entries are fetched only when no sync is already running.
				EventLogger.cancelNotification(54333);
				
				if (!App.messageQueue.isSyncing() && !App.messageQueue.pendingEntries.isEmpty()) {
					App.messageQueue.fetchMessages(true, false);
				}
			}
		}
		else if ("com.zendefen.BetteryouMail.CHECK_CONN_STATUS".equals(action)) {
			if (App.messageQueue.connection.isConnected(false)) {
				App.messageQueue.connection.checkConnection();
			}
		}
		else if ("com.zendefen.BetteryouMail.CHANGE_CONN_STATUS".equals(action)) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				if (extras.containsKey("status")) {
					int status = extras.getInt("status");
					App.messageQueue.connection.setConnVal(status);
				}
				
				if (extras.containsKey("lastConnTime")) {
					long lastConnTime = extras.getLong("lastConnTime");
					App.messageQueue.connection.setStartTime(lastConnTime);
				}
			}
		}
		else if ("com.zendefen.BetteryouMail.UPDATE_CONN_METRICS".equals(action)
				&& App.settings.tracker.isEnabled()) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Byte counts are booked as non-mobile unless the mobile extra says otherwise.
				// tracker.save runs even when neither byte extra is present.
				boolean isMobile = false;
				if (extras.containsKey("mobile")) {
					isMobile = extras.getBoolean("mobile");
				}
				
				if (extras.containsKey("bytesReceived")) {
					long bytesReceived = extras.getLong("bytesReceived");
					App.settings.tracker.addReceived(bytesReceived, isMobile);
				}
				
				if (extras.containsKey("bytesSent")) {
					long bytesSent = extras.getLong("bytesSent");
					App.settings.tracker.addSent(bytesSent, isMobile);
				}
				
				App.settings.tracker.save();
			}
		}
		
		App.releaseWakeLock(context);
	}
}
