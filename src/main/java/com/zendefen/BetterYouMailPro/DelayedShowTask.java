package com.zendefen.BetterYouMailPro;

import android.view.View;

/**
 * Shows the call/delete bar again after a short delay.
 */
class DelayedShowTask implements Runnable {
	final ListChangeHandler task;
	
	DelayedShowTask(ListChangeHandler parent) {
		task=parent;
	}

	@Override
	public void run() {
		// Runs 350 ms after ListChangeHandler posts it for a non-empty selection.
		task.task.mail.callDeleteLayout.setVisibility(View.VISIBLE);
	}
}
