/*
 * Runnable that, when run, passes its entry to the voicemail provider's queueMessageUpdate.
 */
package com.zendefen.BetterYouMailPro;

class EntryDeleteTask implements Runnable {
	final YouMailApiClient owner;
	final YouMailEntry entry;

	EntryDeleteTask(YouMailApiClient ycomm, YouMailEntry yme) {
		owner = ycomm;
		entry = yme;
	}

	public void run() {
		App.voicemailProvider.queueMessageUpdate(entry);
	}
}
