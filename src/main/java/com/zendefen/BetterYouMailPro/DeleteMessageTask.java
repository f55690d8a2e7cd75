/*
 * Holding a wake lock, moves the message named by the bundle's srvId to the trash. A missing or
 * empty id skips the move, but the lock is still released.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

class DeleteMessageTask implements Runnable {
	final ReceiverMain receiver;
	final Context context;
	final Bundle bundle;

	DeleteMessageTask(ReceiverMain _receiver, Context _context, Bundle _bundle) {
		receiver = _receiver;
		context = _context;
		bundle = _bundle;
	}

	@Override
	public void run() {
		App.acquireWakeLock(context);

		String serverId = bundle.getString("srvId");
		if (!TextUtils.isEmpty(serverId))
			App.moveToTrash(serverId);
		
		App.releaseWakeLock(context);
	}

}
