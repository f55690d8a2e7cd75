package com.zendefen.BetterYouMailPro;

class LoginErrorCloseRunnable implements Runnable {
	final RefreshTask task;

	LoginErrorCloseRunnable(RefreshTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// Close action of the "Login Error" dialog; ends the main screen.
		task.mail.finish();
	}
}
