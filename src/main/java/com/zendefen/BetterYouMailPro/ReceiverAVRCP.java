/*
 * Handles media-button broadcasts for the Bluetooth remote feature and ignores them while a call
 * is ringing or active. It consumes the broadcast and passes the key to MediaSessionHelper only
 * when Bluetooth and remote control are enabled, the audio path check returns 4, the main or
 * greetings screen is in front, and the intent has an action.
 */
package com.zendefen.BetterYouMailPro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class ReceiverAVRCP extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent != null) {
			AppLogger.logMessage("BetterYouMailAVRCPRec", "AVRCP: " + intent.toString());
			
		    if (App.getCallState(context) != TelephonyManager.CALL_STATE_IDLE) {
		    	AppLogger.logMessage("BetterYouMailAVRCPRec", "AVRCP trigger ignored -- call in progress or ringing");
		    	return;
		    }
		    
		    boolean mainForeground = ConnectionStateUtil.isActivityInForeground(App.mainActivity);
		    boolean subForeground = ConnectionStateUtil.isActivityInForeground(App.greetingsActivity);
		    
			if (App.settings.bluetooth.enabled
					&& App.settings.bluetooth.enableBtRemote
					&& App.audio.detectCurrentPath() == 4
					&& (mainForeground || subForeground)
					&& intent.getAction() != null) {
				// abortBroadcast keeps lower-priority receivers of this ordered broadcast from
				// also handling the key.
				abortBroadcast();
				MediaSessionHelper.handleMediaKey(intent, mainForeground, subForeground);
			}
		}
	}
}
