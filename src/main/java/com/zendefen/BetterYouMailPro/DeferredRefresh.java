/*
 * Runnable that calls refreshAccessInfo(true) on its YouMailApiClient when run.
 */
package com.zendefen.BetterYouMailPro;

class DeferredRefresh implements Runnable {
	final YouMailApiClient owner;

	DeferredRefresh(YouMailApiClient ycomm) {
		owner = ycomm;
	}

	public void run() {
		owner.refreshAccessInfo(true);
	}
}
