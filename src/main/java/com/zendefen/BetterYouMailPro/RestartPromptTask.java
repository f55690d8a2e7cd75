/*
 * Run by the "ok" of ThemeSaveTask's restart prompt; calls App.shutdown(true) so the app closes as
 * the prompt tells the user.
 */
package com.zendefen.BetterYouMailPro;

class RestartPromptTask implements Runnable {
	final ThemeSaveTask restartTask;
	RestartPromptTask(ThemeSaveTask restartTask) {
		this.restartTask = restartTask;
	}

	@Override
	public void run() {
		App.shutdown(true);
	}
}
