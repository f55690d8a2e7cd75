/*
 * Runnable whose only job is to call finish on the FwdYouMailUninstall activity it holds.
 */
package com.zendefen.BetterYouMailPro;

class UninstallFinisher implements Runnable {
	final FwdYouMailUninstall activity;
	
	UninstallFinisher(FwdYouMailUninstall activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.finish();
	}
}
