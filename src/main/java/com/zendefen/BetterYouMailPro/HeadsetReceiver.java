package com.zendefen.BetterYouMailPro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Saves the audio route when a headset is plugged in and restores it on unplug.
 */
public class HeadsetReceiver extends BroadcastReceiver {

	private boolean firstEvent = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		int state = intent.getExtras().getInt("state");
		AppLogger.logMessage("BetterYouMailHSRec", "Intent =" + intent + ", State = " + state);
		
		// The first broadcast is acted on only when audio routing is on; later ones always are.
		if (!firstEvent || App.settings.audioRouting) {
			// Unlike the dock receiver, no speaker-routing check is needed before saving.
			if (state == 1 && App.settings.audioRouting && App.audio.currentRoute != 2) {
				// Headset plugged -> Save current route
				App.audio.pathHolder.save(App.audio.currentRoute);
				App.audio.setRoute(0);
			} else if (state == 0 && App.audio.isSpeakerRouted()) {
				// Speaker routing takes precedence over restoring a saved route.
				App.audio.setRoute(0);
			} else if (state == 0 && App.audio.hasSavedPath()) {
				// Headset unplugged -> Restore the previous route
				AppLogger.logMessage("BetterYouMailHSRec", "----- SETTING prevAudioPath = " + App.audio.pathHolder.load());
				App.audio.setRoute(App.audio.pathHolder.load());
			}
			
			try {
				if (ConnectionStateUtil.isActivityInForeground(App.mainActivity))
					App.mainActivity.refresh();
				else if (ConnectionStateUtil.isActivityInForeground(App.greetingsActivity))
					App.greetingsActivity.refresh();
			} catch(Exception ex) {
				AppLogger.logException("BetterYouMailHSRec", ex);
			}
		}
		
		if (firstEvent)
			firstEvent = false;
	}

}
