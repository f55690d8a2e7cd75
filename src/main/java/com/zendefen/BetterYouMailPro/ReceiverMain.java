/*
 * Central receiver for connectivity changes and the app's own message, notification and
 * online-check actions. It first starts the App worker when the message queue is not ready, or
 * when auth was never verified while periodic refresh is on, then dispatches on the action.
 * Delete, mark-read and online-check work runs on new threads, and most of the other branches run
 * inline between acquireWakeLock and releaseWakeLock.
 */
package com.zendefen.BetterYouMailPro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

public class ReceiverMain extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppLogger.logMessage("BetterYouMailMainRec", "action received: " + intent.getAction());
		
		if (!App.messageQueue.isReady() || (App.messageQueue.authStatus.getVerifiedAt() <= 0 && App.settings.refreshInterval > 0)) {
			App.acquireWakeLock(context);
			((App)context.getApplicationContext()).startWorker();
			App.releaseWakeLock(context);
		}
		
		if (intent.getAction() != null) {
			// idle is true when there is no queue or connection, and false while a connection
			// check is in progress. Connectivity changes are ignored while not idle.
			boolean idle = (App.messageQueue == null || App.messageQueue.connection == null)
					? true : !App.messageQueue.connection.checkInProgress;
			
			String action = intent.getAction();
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)
						&& App.settings.refreshInterval > 0
						&& idle) {
				App.acquireWakeLock(context);
				
				// Connection change to ready/not-ready state.
				NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				AppLogger.logMessage("BetterYouMailMainRec", "connectivity change=" + networkInfo.getTypeName() + " " + networkInfo.getState().toString());
				// Only a change to CONNECTED, with pending entries or a failed last connection,
				// schedules an online check 15 seconds out.
				if (networkInfo.getState() == NetworkInfo.State.CONNECTED
						&& (!App.messageQueue.pendingEntries.isEmpty()
								|| !App.messageQueue.connection.connVal.isSuccess())) {
					App.scheduleOnlineCheck(context, 15);
				}
				App.releaseWakeLock(context);
			}
			else if ("com.zendefen.BetteryouMail.CHECK_NEW_MSG".equals(action) || "com.zendefen.BetteryouMail.CHECK_NEW_MSG_ONCE".equals(action)) {
				App.acquireWakeLock(context);
				// Only the scheduled CHECK_NEW_MSG records lastMsgCheck, while the _ONCE variant
				// fetches without moving that time.
				if ("com.zendefen.BetteryouMail.CHECK_NEW_MSG".equals(action)) {
					// Scheduled new message check.
					App.getPrefsEditor().putLong("lastMsgCheck", System.currentTimeMillis());
					App.getPrefsEditor().commit();
				}
				
				if (App.messageQueue.isReady()) {
					AppLogger.logMessage("BetterYouMailMainRec", "processing action: check new messages");
					App.messageQueue.fetchMessages(true, false);
					
					if (App.settings.enableContactsSync) {
						long lastfetch = App.getPrefs().getLong("lastContactSyncTime", 0);
						// A contacts sync is requested only when more than 3600000 ms (one hour)
						// have passed since lastContactSyncTime. The syncer is created on first
						// use and kept in App.contactSyncer.
						if (System.currentTimeMillis() - lastfetch > 3600000L) {
							if (App.contactSyncer == null) {
								App.contactSyncer = new ContactSyncer(context);
							}
							App.contactSyncer.requestSync(App.settings.userId, false);
						}
					}
				}
				
				App.releaseWakeLock(context);
			}
			else if ("com.zendefen.BetteryouMail.DELETE_BYM".equals(action)) {
				Bundle extras = intent.getExtras();
				if (extras != null && extras.containsKey("srvId")) {
					// The delete runs on a new thread while this receiver goes on to call
					// toggleStatusBar. When the extras carry play_pause, it also pauses playback
					// and cancels notification 54666.
					Thread workerThread = new Thread(new DeleteMessageTask(this, context, extras));
					workerThread.start();
					
					App.toggleStatusBar(context, false);
					
					if (extras.containsKey("play_pause")) {
						if (App.callManager != null && App.callManager.isPlaying()) {
							App.callManager.pause(true);
						}
						EventLogger.cancelNotification(54666);
					}
				}
			}
			else if ("com.zendefen.BetteryouMail.MARK_READ".equals(action)) {
				Bundle extras = intent.getExtras();
				if (extras != null && extras.containsKey("srvId")) {
					// MARK_READ follows the same steps as DELETE_BYM, with MarkReadTask in place
					// of DeleteMessageTask.
					Thread workerThread = new Thread(new MarkReadTask(this, context, extras));
					workerThread.start();
					
					App.toggleStatusBar(context, false);
					
					if (extras.containsKey("play_pause")) {
						if (App.callManager != null && App.callManager.isPlaying()) {
							App.callManager.pause(true);
						}
						EventLogger.cancelNotification(54666);
					}
				}
			}
			else if ("com.zendefen.BetteryouMail.MAKE_CALL".equals(action)) {
				Bundle extras = intent.getExtras();
				if (extras != null && extras.containsKey("srvId")) {
					App.acquireWakeLock(context);
					String srvId = extras.getString("srvId");
					// MAKE_CALL marks the message read on this thread, skipping an empty srvId,
					// rather than on a worker thread.
					if (!TextUtils.isEmpty(srvId)) {
						App.markRead(context, srvId);
					}
					App.toggleStatusBar(context, false);
					
					if (extras.containsKey("play_pause")) {
						if (App.callManager != null && App.callManager.isPlaying()) {
							App.callManager.pause(true);
						}
						EventLogger.cancelNotification(54666);
					}
					App.releaseWakeLock(context);
				}
			}
			else if ("com.zendefen.BetteryouMail.NOTIFY".equals(action)) {
				App.acquireWakeLock(context);
				// A remindInterval of 0 cancels the reminder alarm instead of raising another
				// reminder.
				if (App.settings.remindInterval == 0) {
					EventLogger.cancelNotifyAlarm(context);
				}
				else {
					App.notificationHelper.notifyInBackground(true);
				}
				App.releaseWakeLock(context);
			}
			else if ("com.zendefen.BetteryouMail.NOTIFICATION_PLAY".equals(action)) {
				App.acquireWakeLock(context);
				// Play resumes only a manager in state 1 that is not already playing. With no
				// manager, or one that is not active, notification 54666 is removed instead.
				if (App.callManager != null && App.callManager.getState() == 1 && !App.callManager.isPlaying()) {
					App.callManager.resume();
				}
				else if (App.callManager == null || !App.callManager.isActive()) {
					EventLogger.cancelNotification(54666);
				}
				App.releaseWakeLock(context);
			}
			else if ("com.zendefen.BetteryouMail.NOTIFICATION_PAUSE".equals(action)) {
				App.acquireWakeLock(context);
				if (App.callManager != null && App.callManager.isPlaying()) {
					App.callManager.pause(true);
					App.notificationHelper.notifyPlayPause(1, false);
				}
				else if (App.callManager == null || !App.callManager.isActive()) {
					EventLogger.cancelNotification(54666);
				}
				App.releaseWakeLock(context);
			}
			else if ("com.zendefen.BetteryouMail.NOTIFICATION_CLOSE".equals(action)) {
				App.acquireWakeLock(context);
				// Close always cancels 54666, pausing first if something is playing.
				if (App.callManager != null && App.callManager.isPlaying()) {
					App.callManager.pause(true);
				}
				EventLogger.cancelNotification(54666);
				App.releaseWakeLock(context);
			}
			else if ("com.zendefen.BetteryouMail.CHECK_ONLINE_STATUS".equals(action)) {
				AppLogger.logMessage("BetterYouMailMainRec", "action received: check ONLINE status");
				// No wake lock is taken here, and no check thread starts while another connection
				// check is running.
				if (!App.messageQueue.connection.checkInProgress) {
					Thread workerThread = new OnlineStatusCheckTask(this, context);
					workerThread.start();
				}
			}
		}
	}
}
