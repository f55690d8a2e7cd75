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
		if (!firstEvent || App.settings.autoHsSwitch) {
			// Unlike the dock receiver, no wired-plug check is needed before saving.
			if (state == 1 && App.settings.autoHsSwitch && App.audio.audioPath != 2) {
				// Headset plugged -> Save current route
				App.audio.pathController.setIfUnset(App.audio.audioPath);
				App.audio.setAudioPath(0);
			} else if (state == 0 && App.audio.isWiredPlugged()) {
				// A wired plug (dock) still present takes precedence over restoring a saved route.
				App.audio.setAudioPath(0);
			} else if (state == 0 && App.audio.isRoutingRequired()) {
				// Headset unplugged -> Restore the previous route
				AppLogger.logMessage("BetterYouMailHSRec", "----- SETTING prevAudioPath = " + App.audio.pathController.getValue());
				App.audio.setAudioPath(App.audio.pathController.getValue());
			}
			
			try {
				if (ConnectionStateUtil.isActivityInForeground(App.mainActivity))
					App.mainActivity.postRefresh();
				else if (ConnectionStateUtil.isActivityInForeground(App.greetingsActivity))
					App.greetingsActivity.refreshList();
			} catch(Exception ex) {
				AppLogger.logException("BetterYouMailHSRec", ex);
			}
		}
		
		if (firstEvent)
			firstEvent = false;
	}

}
