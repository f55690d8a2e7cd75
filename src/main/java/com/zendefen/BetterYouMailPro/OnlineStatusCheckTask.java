/*
 * On its own thread and under a wake lock, checks the message queue for pending work and, if there
 * is any, has the folder helper process the queue.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;

class OnlineStatusCheckTask extends Thread {
	final ReceiverMain receiver;
	final Context context;

	OnlineStatusCheckTask(ReceiverMain _receiver, Context _context) {
		receiver = _receiver;
		context = _context;
	}

	@Override
	public void run() {
		App.acquireWakeLock(context);
				
		if (App.messageQueue.checker.hasPending(0))
			App.folderHelper.processQueue();

		App.releaseWakeLock(context);
	}

}
