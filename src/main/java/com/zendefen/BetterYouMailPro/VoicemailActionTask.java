/*
 * Under a wake lock, has the voicemail provider sync with the system voicemail provider, then
 * releases the lock.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;

class VoicemailActionTask implements Runnable {
	final ReceiverVM receiver;
	final Context context;

	VoicemailActionTask(ReceiverVM _receiver, Context _context) {
		receiver = _receiver;
		context = _context;
	}

	@Override
	public void run() {
		App.acquireWakeLock(context);

		App.voicemailProvider.syncWithProvider();
		
		App.releaseWakeLock(context);
	}

}
