/*
 * Returns to setup through App.restartToSetup; unlike ReloginTask, it leaves App.pendingRefresh as
 * it is.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;

class ReloadSettingsTask implements Runnable {
	final BetterYouMailSettings settings;
	ReloadSettingsTask(BetterYouMailSettings settings) {
		this.settings = settings;
	}

	@Override
	public void run() {
		App.restartToSetup((Context) settings);
	}
}
