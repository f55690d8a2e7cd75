/*
 * Runs App.messageQueue.refresh(false) on the thread SettingsStatusTask starts when no forwarding
 * number is stored.
 */
package com.zendefen.BetterYouMailPro;

class StatusFetchTask implements Runnable {
	final SettingsStatusTask owner;
	StatusFetchTask(SettingsStatusTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		App.messageQueue.refresh(false);
	}
}
