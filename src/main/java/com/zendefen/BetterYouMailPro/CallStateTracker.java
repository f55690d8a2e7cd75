/*
 * Keeps the last three telephony call states and the current call's number, so callers can spot a
 * ringing call that has ended. setCallState shifts the history only on a real change.
 * stateTimestamp is -1 while ringing or off-hook, and otherwise holds the time the phone entered
 * its current state.
 */
package com.zendefen.BetterYouMailPro;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class CallStateTracker {
	private String state;
	private String previousState;
	private String earlierState;
	private String phoneNumber;
	public long stateTimestamp;
	
	public CallStateTracker() {
		state = TelephonyManager.EXTRA_STATE_IDLE;
		previousState = TelephonyManager.EXTRA_STATE_IDLE;
		earlierState = TelephonyManager.EXTRA_STATE_IDLE;
		phoneNumber = null;
		stateTimestamp = 0;
	}
	
	public void setCallState(String newState) {
		if (!TextUtils.isEmpty(newState)) {
			// Repeated reports of the same state are ignored, so the history is never filled with
			// duplicates.
			if (!newState.equals(state)) {
				earlierState = previousState;
				previousState = state;
				state = newState;
				if (TelephonyManager.EXTRA_STATE_RINGING.equals(newState) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(newState))
					stateTimestamp = -1;
				else
					stateTimestamp = System.currentTimeMillis();
			}
		}
	}
	
	public String getPreviousState() {
		return previousState;
	}
	
	public boolean isCallEnded() {
		// IDLE after RINGING gives true. OFFHOOK after RINGING after OFFHOOK, a call ringing
		// during another call, also gives true.
		if ((TelephonyManager.EXTRA_STATE_IDLE.equals(state) && TelephonyManager.EXTRA_STATE_RINGING.equals(previousState)) ||
			(TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) && 
				TelephonyManager.EXTRA_STATE_RINGING.equals(previousState) && TelephonyManager.EXTRA_STATE_OFFHOOK.equals(earlierState)))
			return true;
		else
			return false;
	}
	
	public void setPhoneNumber(String number) {
		// Empty numbers are ignored, so a later broadcast without a number keeps the stored one.
		if (!TextUtils.isEmpty(number))
			phoneNumber = number;
	}
	
	public boolean matchesPhoneNumber(String number) {
		if (!TextUtils.isEmpty(number))
			return number.equals(phoneNumber);
		else
			return false;
	}
	
}
