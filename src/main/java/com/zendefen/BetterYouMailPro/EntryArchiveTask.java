/*
 * Runnable that, when run, passes its entry to the voicemail provider's queueMessageUpdate.
 */
package com.zendefen.BetterYouMailPro;

class EntryArchiveTask implements Runnable {
	final YouMailApiClient owner;
	final YouMailEntry entry;

	EntryArchiveTask(YouMailApiClient ycomm, YouMailEntry yme) {
		owner = ycomm;
		entry = yme;
	}

	public void run() {
		App.voicemailProvider.queueMessageUpdate(entry);
	}
}
