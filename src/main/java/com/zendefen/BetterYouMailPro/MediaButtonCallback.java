/*
 * Logs every media button intent and passes it to MediaSessionHelper only when no call is active,
 * the main or greetings screen is in front, the audio path reports 4, and the intent has an
 * action. During a call it only logs. It always returns the superclass result, so default handling
 * still runs.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.telephony.TelephonyManager;

final class MediaButtonCallback extends MediaSession.Callback {
	final Context context;

	MediaButtonCallback(Context context) {
		super();
		this.context = context;
	}

	@Override
	public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
		AppLogger.logMessage(null, "AVRCP: " + mediaButtonIntent);

		if (App.getCallState(this.context) == TelephonyManager.CALL_STATE_IDLE) {
			boolean isMainActivityActive = ConnectionStateUtil.isActivityInForeground(App.mainActivity);
			boolean isGreetingsActivityActive = ConnectionStateUtil.isActivityInForeground(App.greetingsActivity);

			if (App.audio.detectCurrentPath() == 4 && (isMainActivityActive || isGreetingsActivityActive)
					&& mediaButtonIntent != null && mediaButtonIntent.getAction() != null) {
				MediaSessionHelper.handleMediaKey(mediaButtonIntent, isMainActivityActive, isGreetingsActivityActive);
			}
		}
		else {
			AppLogger.logMessage(null, "AVRCP trigger ignored -- call in progress or ringing");
		}

		return super.onMediaButtonEvent(mediaButtonIntent);
	}
}
