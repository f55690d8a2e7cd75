/*
 * Runnable that passes the entry held by its EntrySendTask to queueMessageUpdate.
 */
package com.zendefen.BetterYouMailPro;

class StatusSendTask implements Runnable {
	final EntrySendTask task;

	StatusSendTask(EntrySendTask param) {
		task = param;
	}

	public void run() {
		App.voicemailProvider.queueMessageUpdate(task.entry);
	}
}
