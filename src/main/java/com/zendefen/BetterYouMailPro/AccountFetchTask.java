/*
 * Runs App.messageQueue.refresh(false) on the thread AccountStatusTask starts when no forwarding
 * number is stored.
 */
package com.zendefen.BetterYouMailPro;

class AccountFetchTask implements Runnable {
	final AccountStatusTask owner;
	AccountFetchTask(AccountStatusTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		App.messageQueue.refresh(false);
	}
}
