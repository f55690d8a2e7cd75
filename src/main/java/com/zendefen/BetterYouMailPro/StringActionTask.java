/*
 * Under a wake lock, has the voicemail provider delete entries matching the given source value,
 * then releases the lock.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;

class StringActionTask implements Runnable {
	final ReceiverVM receiver;
	final Context context;
	final String value;

	StringActionTask(ReceiverVM _receiver, Context _context, String _value) {
		receiver = _receiver;
		context = _context;
		value = _value;
	}

	@Override
	public void run() {
		App.acquireWakeLock(context);

		App.voicemailProvider.deleteBySource(value);
		
		App.releaseWakeLock(context);
	}

}
