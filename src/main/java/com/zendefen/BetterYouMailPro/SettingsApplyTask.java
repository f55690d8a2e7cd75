package com.zendefen.BetterYouMailPro;

class SettingsApplyTask implements Runnable {
	private final DialogHost host;
	
	SettingsApplyTask(DialogHost parent) {
		host=parent;
	}
	
	@Override
	public void run() {
		// Marks the settings applied and saves them before the restart.
		App.settings.applied=true;
		App.settings.save();
		App.restart(host, true, false);
	}
}
