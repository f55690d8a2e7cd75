/*
 * Runnable that sends the given dialog activity back to app setup through App.restartToSetup when
 * run.
 */
package com.zendefen.BetterYouMailPro;

class AppStartTask implements Runnable {
	private final BaseDialogActivity host;
	
	AppStartTask(BaseDialogActivity parent) {
		host=parent;
	}
	
	@Override
	public void run() {
		App.restartToSetup(host);
	}
}
