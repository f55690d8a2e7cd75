/*
 * While holding a wake lock, applies the call-log-sync preference to the voicemail provider, and
 * rebroadcasts the stored intent only when that sync is enabled.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.content.Intent;

class BroadcastSendTask implements Runnable {
	final ReceiverVM receiver;
	final Context context;
	final Intent intent;
	
	BroadcastSendTask(ReceiverVM _receiver, Context _context, Intent _intent) {
		receiver = _receiver;
		context = _context;
		intent = _intent;
	}

	@Override
	public void run() {
		App.acquireWakeLock(context);

		App.setVoicemailProvider(context, App.settings.enableCallLogSync);
		if (App.settings.enableCallLogSync)
			context.sendBroadcast(intent);
		
		App.releaseWakeLock(context);
	}
	
}
