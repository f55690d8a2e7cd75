/*
 * Blocking worker for a full resync. It deletes every stored entry, starts a sync, then polls once
 * a second until syncing stops or 120 passes are used. It then calls runDelayed on the activity.
 */
package com.zendefen.BetterYouMailPro;

class WaitForResyncTask implements Runnable {
	private final BetterYouMail mail;
	
	WaitForResyncTask(BetterYouMail parent) {
		mail=parent;
	}
	
	@Override
	public void run() {
		int timeout=0, delay=1000;
		App.messageStore.deleteAllEntries();
		App.messageQueue.startSync(true, true);
		try{ Thread.sleep(delay); } catch(InterruptedException e) {}

		// wait up to 120 seconds for the full resync to finish
		while(timeout<(120*delay)&&App.messageQueue.isSyncing()) {
			try {
				Thread.sleep(delay);
				AppLogger.logMessage(BetterYouMail.TAG, "waiting for Full Resync to finish");
			} catch(InterruptedException e) {}
			// Grows by 1000 per pass, so the loop ends after 120 passes (timeout 120000) even
			// while the sync still runs; an interrupt only cuts one sleep short.
			timeout+=delay;
		}
		// True whenever all 120 passes were used, which includes a sync that finished during the
		// last one.
		if(timeout>=120*delay) {
			AppLogger.logMessage(BetterYouMail.TAG, "-=-=-= Full Resync TIMED OUT");
		}
		mail.runDelayed(delay);
	}
}
