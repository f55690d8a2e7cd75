/*
 * Runnable that finishes the setup activity it holds.
 */
package com.zendefen.BetterYouMailPro;

class FinishTask implements Runnable {
	final BetterYouMailSetup activity;
	FinishTask(BetterYouMailSetup activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
