/*
 * Dialog action that restarts the app into setup so login credentials can be re-entered.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;

class ReloginRunnable implements Runnable {
	final RefreshTask task;
	ReloginRunnable(RefreshTask task) { this.task = task; }
	@Override
	public void run() { App.restartToSetup((Context) task.mail); }
}
