/*
 * Refreshes messages in the background. It waits for a connection, readies and may flush the
 * message queue, and waits out pending uploads. It then downloads either everything or only
 * messages newer than the stored last-updated time. cancelled and finished are also set from the
 * UI thread through onCancelled and onPostExecute.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.os.AsyncTask;

import java.util.Date;

class FolderRefreshTask extends AsyncTask<Boolean, Void, Boolean> {
	final YouMailApiClient owner;
	private boolean cancelled = false;
	boolean finished = false;
	/**
	 * Set by the caller before execute, and read only after a successful download.
	 */
	public boolean forceRefresh = false;
	public boolean fromStart = false;

	FolderRefreshTask(YouMailApiClient ycomm) {
		owner = ycomm;
	}

	protected Boolean doInBackground(Boolean[] params) {
		return this.doRefresh(params);
	}

	protected void onPostExecute(Boolean result) {
		this.onRefreshDone(result);
	}

	public void onCancelled() {
		this.cancelled = true;
		this.finished = true;
	}

	/**
	 * fromStart[0] must be a non-null Boolean; true downloads from the first page, false continues
	 * from the last-updated time.
	 */
	protected Boolean doRefresh(Boolean... fromStart) {
		boolean success = false;
		this.fromStart = fromStart[0];
		if (!owner.connectionState.isConnected(false)) {
			owner.connectionState.waitForConnection(0);
		}

		// A connection still missing after the wait counts as a cancel, which skips all network
		// work below.
		this.cancelled = this.cancelled || !owner.connectionState.isConnected(false);
		if (!App.messageQueue.isReady()) {
			App.messageQueue.init();
		}

		if (App.messageQueue.isReady() && !this.cancelled) {
			// The queue is flushed only while fewer than 4 entries await upload.
			if (App.messageStore.getPendingEntries().size() < 4) {
				App.messageQueue.flush();
			}

			if (!this.cancelled && !owner.cachedEntries.isEmpty() && !owner.isUpdateRunning() && owner.connectionState.isConnected(false)) {
				owner.startUpdate();
			}

			// Polls every 500 ms until the update started above finishes, leaving early on cancel
			// or a lost connection.
			while (!this.cancelled && owner.connectionState.isConnected(false) && owner.isUpdateRunning()) {
				AppLogger.logMessage(YouMailApiClient.logTag, "ycomm: waiting for updates to finish1...");

				try {
					Thread.sleep(500L);
				} catch (InterruptedException ignored) {
					// An interrupt becomes a cancel, and the thread's interrupt flag is restored.
					this.cancelled = true;
					Thread.currentThread().interrupt();
				}
			}

			if (!this.cancelled && owner.connectionState.isConnected(false)) {
				while (!this.cancelled && owner.connectionState.isConnected(false) && owner.isUpdateRunning()) {
					AppLogger.logMessage(YouMailApiClient.logTag, "ycomm: waiting for updates to finish2...");

					try {
						Thread.sleep(500L);
					} catch (InterruptedException ignored) {
						this.cancelled = true;
						Thread.currentThread().interrupt();
					}
				}

				Date firstDate = App.messageStore.getLastUpdated();
				if (!this.cancelled && owner.connectionState.isConnected(false)) {
					if (!this.fromStart && firstDate != null) {
						// Starting 1 ms past the stored time means a last update at 1000 ms asks
						// for messages from 1001 ms on.
						firstDate = new Date(firstDate.getTime() + 1L);
						AppLogger.logMessage(YouMailApiClient.logTag, "ycomm: -=-=-= updating from: " + firstDate + ", " + firstDate.getTime());
						success = YouMailApiClient.downloadMessagesSince(App.messageQueue, firstDate);
					} else {
						success = YouMailApiClient.downloadMessagesPage(App.messageQueue, null, 0, null);
					}

					if (!this.cancelled && success) {
						// The list is re-synced at once only on a forced refresh with the activity
						// in front; otherwise listChanged is set for later, and the notification
						// and widgets take the new messages now.
						if (this.forceRefresh && ConnectionStateUtil.isActivityInForeground(App.mainActivity)) {
							App.mainActivity.startSync(false, false);
						} else {
							App.listChanged = true;
							App.notificationHelper.refreshMsgList();
						}
					} else {
						AppLogger.logMessage(YouMailApiClient.logTag, "ycomm: refreshSuccess=" + success + ", m_cancelled=" + this.cancelled);
						// Only a failed download with the activity in front opens the error
						// screen; other outcomes only log.
						if (!success && ConnectionStateUtil.isActivityInForeground(App.mainActivity)) {
							Intent intent = new Intent(owner.context, BetterYouMail.class);
							intent.setAction("com.zendefen.BetteryouMail.DISPLAY_ERROR");
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							App.mainActivity.startActivity(intent);
						}
					}
				}
			}
		} else {
			AppLogger.logMessage(YouMailApiClient.logTag, "ycomm: RefreshFldTask not authenticated, conn=" + owner.connectionState.connVal.statusCode);
		}

		this.finished = true;
		return Boolean.valueOf(success);
	}

	protected void onRefreshDone(Boolean success) {
		this.finished = true;
		AppLogger.logMessage(YouMailApiClient.logTag, "ycomm: Done refreshing folder(s). Success=" + success);
	}
}
