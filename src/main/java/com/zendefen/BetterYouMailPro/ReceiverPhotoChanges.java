/*
 * Receives a broadcast, logs it, and asks each of the main, contacts and history screens that
 * currently has a static reference set to run its background work; any exception is logged and not
 * rethrown.
 */
package com.zendefen.BetterYouMailPro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverPhotoChanges extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		AppLogger.logMessage("BetterYouMailPhotoRec", "Intent =" + intent);
		try {
			if ( App.mainActivity != null ) {
				App.mainActivity.runInBackground();
			}
			
			if ( App.contactsActivity != null ) {
				App.contactsActivity.runInBackground();
			}
			
			if ( App.historyActivity != null ) {
				App.historyActivity.runInBackground();
			}
		} catch (Exception e) {
			AppLogger.logException("BetterYouMailPhotoRec",e);
		}

	}

}
