/*
 * Marks the settings as applied, saves them, then restarts from the given activity with
 * App.restart(host, true, false).
 */
package com.zendefen.BetterYouMailPro;

class SettingsApplyTask implements Runnable {
	private final BaseDialogActivity host;
	
	SettingsApplyTask(BaseDialogActivity parent) {
		host=parent;
	}
	
	@Override
	public void run() {
		App.settings.applied=true;
		App.settings.saveSettings();
		App.restart(host, true, false);
	}
}
