/*
 * Saves one entry locally, reloads the client's pending list and starts an upload. When call-log
 * sync is on, it then mirrors the change into the call log, and it always refreshes the
 * notification list last.
 */
package com.zendefen.BetterYouMailPro;

class EntrySendTask implements Runnable {
	final YouMailApiClient owner;
	final YouMailEntry entry;

	EntrySendTask(YouMailApiClient ycomm, YouMailEntry param) {
		owner = ycomm;
		entry = param;
	}

	public void run() {
		App.messageStore.updateEntry(entry);
		// Runs after updateEntry so the cache holds this entry before startUpdate.
		owner.cachedEntries = App.messageStore.getPendingEntries();
		owner.startUpdate();
		if (App.settings.enableCallLogSync && App.voicemailProvider != null) {
			if (FolderList.isInbox(entry.folderId) && ("doStatus".equals(entry.serverAction) || entry.serverAction.contains("doMove"))) {
				(new Thread(new StatusSendTask(this))).start();
			} else if (App.settings.enableCallLogDel && entry.serverAction.contains("doMove")) {
				// Only the second ";;;"-separated field is tested as the target folder.
				String[] operations = entry.serverAction.split(";;;");
				if (FolderList.isInbox(operations[1])) {
					App.voicemailProvider.deleteBySource(entry.id);
				}
			}
		}

		App.notificationHelper.refreshMsgList();
	}
}
