/*
 * Handles dock and wired audio plug broadcasts, records whether a wired device is plugged in, and
 * switches the shared audio route. A plug-in saves the current route and moves to route 0, unless
 * the route is already 2. An unplug keeps route 0 while a wired device is still marked plugged, or
 * otherwise restores the saved route. The foreground screen is then refreshed.
 */
package com.zendefen.BetterYouMailPro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DockReceiver extends BroadcastReceiver {

	/**
	 * Only the first broadcast this instance receives can be skipped: it is ignored unless auto
	 * switching is on.
	 */
	private boolean firstEvent = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		int state = intent.getExtras().getInt("state");
		AppLogger.logMessage("BetterYouMailDockRec", "Intent =" + intent + ", State = " + state);
		
		// Only these plug actions update the wired flag. Other actions still reach the routing
		// below with their state extra.
		if ("android.intent.action.USB_ANLG_HEADSET_PLUG".equals(intent.getAction()) || 
			"com.motorola.internal.intent.action.MOT_BASIC_DOCK_AUDIO_PLUG".equals(intent.getAction()) || 
			"android.intent.action.ANALOG_AUDIO_DOCK_PLUG".equals(intent.getAction()) || 
			"android.intent.action.USB_DGTL_HEADSET_PLUG".equals(intent.getAction()) || 
			"android.intent.action.USB_AUDIO_ACCESSORY_PLUG".equals(intent.getAction()) || 
			"android.intent.action.DIGITAL_AUDIO_DOCK_PLUG".equals(intent.getAction()) || 
			"android.intent.action.HDMI_AUDIO_PLUG".equals(intent.getAction())) {
			
			App.audio.setWiredPlugged(state == 1);
		}
		
		if (!firstEvent || App.settings.autoHsSwitch) {
			if (state == 1 && App.settings.autoHsSwitch && App.audio.isWiredPlugged() &&
				  App.audio.audioPath != 2) {
				// Docked -> Save current route
				App.audio.pathController.setIfUnset(App.audio.audioPath);
				App.audio.setAudioPath(0);
			} else if (state == 0 && App.audio.isWiredPlugged()) {
				// While still marked wired-plugged, route 0 is set and any saved route is left
				// unrestored.
				App.audio.setAudioPath(0);
			} else if (state == 0 && App.audio.isRoutingRequired()) {
				// Undocked -> Restore the previous route
				App.audio.setAudioPath(App.audio.pathController.getValue());
			}
			
			try {
				if (ConnectionStateUtil.isActivityInForeground(App.mainActivity))
					App.mainActivity.postRefresh();
				else if (ConnectionStateUtil.isActivityInForeground(App.greetingsActivity))
					App.greetingsActivity.refreshList();
			} catch(Exception ex) {
				AppLogger.logException("BetterYouMailDockRec", ex);
			}
		}
		
		if (firstEvent)
			firstEvent = false;
	}

}
