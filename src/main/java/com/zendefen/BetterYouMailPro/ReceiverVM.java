/*
 * Handles voicemail broadcasts by action. A provider change queues a command, and the custom
 * delete, notify and sync actions either start a worker thread or send a notification. If no
 * voicemail provider is set yet, the whole intent goes to a background task instead. Otherwise
 * nothing happens unless call log sync is enabled in settings.
 */
package com.zendefen.BetterYouMailPro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ReceiverVM extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) 
	{
		if (App.voicemailProvider == null) {
			new Thread(new BroadcastSendTask(this, context, intent)).start();
			return;
		}
		
		if (App.settings.enableCallLogSync) {
			final String a = intent.getAction();

			if (  ( App.voicemailProvider != null) && ( a != null ) ) {
				
				if("android.intent.action.PROVIDER_CHANGED".equals(a))
				{
					Bundle b = intent.getExtras();
					
			        // Only a SELF_CHANGE extra set to true marks the change as made by this app. A
			        // missing bundle or missing key counts as an outside change, so the command is
			        // still queued.
			        boolean fromSelf = false;
			        
			        if (b != null) {
				        if ( b.containsKey("com.android.voicemail.extra.SELF_CHANGE") ) {
			        		fromSelf = b.getBoolean("com.android.voicemail.extra.SELF_CHANGE");
				        }
			        }

			        if (!fromSelf) {
			        	if (App.voicemailProvider != null)
			        		App.queueCommand(context, 5);
			        }
				} 
				else if("com.zendefen.BetteryouMail.DELETE_VM".equals(a))
				{
					Bundle b = intent.getExtras();
					if (b != null) {
						if ( b.containsKey("srvId") ) {
							String srvId = b.getString("srvId");
							
							// A null or empty srvId is ignored, so the delete task starts only
							// with a usable server id.
							if (srvId != null && srvId.length() > 0 && App.voicemailProvider != null)
							{
								new Thread(new StringActionTask(this, context, srvId)).start();
							}
						}
					}
				} else if ("com.zendefen.BetteryouMail.NOTIFY_VM".equals(a)) {
					EventLogger.notifyNewVoicemail();
				} else if ("com.zendefen.BetteryouMail.SYNC_VM".equals(a)) {
					new Thread(new VoicemailActionTask(this, context)).start();
				}
			}
		}
	}
}
