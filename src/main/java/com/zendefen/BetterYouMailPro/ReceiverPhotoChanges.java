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
			if ( App.inboxView != null ) {
				App.inboxView.runInBackground();
			}
			
			if ( App.contactsView != null ) {
				App.contactsView.runInBackground();
			}
			
			if ( App.historyView != null ) {
				App.historyView.runInBackground();
			}
		} catch (Exception e) {
			AppLogger.logException("BetterYouMailPhotoRec",e);
		}

	}

}
