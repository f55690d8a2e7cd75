/*
 * Reacts to phone-state broadcasts by recording each new state in App.numberHelper and pausing
 * playback when a call rings or goes off-hook. When the phone goes idle it restores audio if
 * ringing was enabled and may schedule an online check. Once numberHelper reports the call ended,
 * it reschedules the next message check. inCall records whether an off-hook state has been seen
 * since the last idle state handled by this instance.
 */
package com.zendefen.BetterYouMailPro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class ReceiverCallState extends BroadcastReceiver
{
	private boolean inCall = false;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
	    Bundle bundle = intent.getExtras();
	    
	    String state;

	    try
	    {
	        if (bundle != null)
	        {
	            state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
	            
	            // Only a non-empty state that matchesPhoneNumber rejects goes on, stored as both
	            // the call state and the phone number. Anything else ends handling here.
	            if (!TextUtils.isEmpty(state) && !App.numberHelper.matchesPhoneNumber(state)) {
	            	App.numberHelper.setCallState(state);
		            App.numberHelper.setPhoneNumber(state);
	            }
	            else {
	            	return;
	            }
	            
	            AppLogger.logMessage("BetterYouMailCallRec",
	            		"CALL STATE CHANGED, prev= " + App.numberHelper.getPreviousState() + ", state= " + state);

	            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state))
	            {
	            	if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
	            		if (!inCall && App.settings.bluetooth.enabled) {
	            			// pause only when the call has just started
	            			App.audio.revertAudio(false, true, false);
	            		}
	            		
	            		inCall = true;
	            	}
	            	
	            	if (App.callManager != null && App.callManager.isPlaying()) {
	            		App.callManager.pause(true);
	            		App.notificationHelper.notifyPlayPause(1, false);
	            	}
	            }
	            else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state))
	            {
	            	inCall = false;
	            	if (App.ringEnabled) {
	            		App.ringEnabled = false;
	                	App.audio.revertAudio(false, true, true);
	            	}
	            	
	            	// An online check 10 seconds out is scheduled only on a move into idle from
	            	// another state, and only while the last connection result was not a success.
	            	if (!TelephonyManager.EXTRA_STATE_IDLE.equals(App.numberHelper.getPreviousState())) {
	            		if (!App.messageQueue.connection.connVal.isSuccess()) {
	            			App.scheduleOnlineCheck(context, 10);
	            		}
	            	}
	            }
	            
	            if (App.numberHelper.isCallEnded()) {
	            	scheduleNextCheck(context);
	            }
	        }
	    }
	    catch (Exception ex)
	    {
	        AppLogger.logException("BetterYouMailCallRec", ex);
	    }
    }
	
	/**
	 * Schedules the next message check, 120 seconds out by default, under a wake lock. If the
	 * regular check falls due 91 to 149 seconds from now, the delay is moved 120 seconds away from
	 * that point instead. Example: a 5-minute refreshInterval is 300 seconds, so 200 seconds since
	 * the last check leaves 100, which becomes 220, while 140 left would become 20.
	 */
	private void scheduleNextCheck(Context context)
	{
		if (App.settings.refreshAfterMissed && !App.messageQueue.connection.checkInProgress) {
			int interval = 120;
			App.acquireWakeLock(context);
			int secondsSinceLastCheck = (int)((System.currentTimeMillis() - AppSettings.getLastMsgCheck()) / 1000L);
			int secondsUntilNextCheck = (App.settings.refreshInterval * 60) - secondsSinceLastCheck;
			AppLogger.logMessage("BetterYouMailCallRec", "secondsSinceLastCheck=" + secondsSinceLastCheck + ", secondsUntilNextCheck=" + secondsUntilNextCheck);
			if (secondsUntilNextCheck > 90
					&& secondsUntilNextCheck < 150
					) {
				if (secondsUntilNextCheck < 120) {
					secondsUntilNextCheck += 120;
				}
				else {
					secondsUntilNextCheck -= 120;
				}
				interval = secondsUntilNextCheck;
			}
			App.scheduleMessageCheck(context, interval, true, App.settings);
			App.releaseWakeLock(context);
		}
	}
}
