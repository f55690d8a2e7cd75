/*
 * Registers two broadcast receivers on the activity and keeps them in its connectivityReceiver and
 * screenReceiver fields. A HeadsetReceiver handles headset plug events, and a DockReceiver handles
 * dock, USB, HDMI and audio-dock plug actions.
 */
package com.zendefen.BetterYouMailPro;

import android.content.IntentFilter;

class HeadsetReceiverRegistrar implements Runnable {
	private final BetterYouMail mail;
	
	HeadsetReceiverRegistrar(BetterYouMail parent) {
		mail=parent;
	}
	
	@Override
	public void run() {
		// headset plug/unplug updates
		mail.connectivityReceiver=new HeadsetReceiver();
		// Each registration has its own try, so a failure on the first still lets the second run;
		// exceptions are only logged.
		try {
			mail.registerReceiver(mail.connectivityReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
		} catch (Exception e) {
			AppLogger.logException(BetterYouMail.TAG, e);
		}
		
		// dock, USB and HDMI audio plug updates
		mail.screenReceiver=new DockReceiver();
		try {
			IntentFilter filter=new IntentFilter();
			// Priority 1000 places this receiver ahead of lower-priority receivers when these
			// actions arrive as ordered broadcasts.
			filter.setPriority(1000);
			filter.addAction("com.motorola.internal.intent.action.MOT_BASIC_DOCK_AUDIO_PLUG");
			filter.addAction("android.intent.action.USB_ANLG_HEADSET_PLUG");
			filter.addAction("android.intent.action.USB_DGTL_HEADSET_PLUG");
			filter.addAction("android.intent.action.HDMI_AUDIO_PLUG");
			filter.addAction("android.intent.action.ANALOG_AUDIO_DOCK_PLUG");
			filter.addAction("android.intent.action.DIGITAL_AUDIO_DOCK_PLUG");
			filter.addAction("android.intent.action.USB_AUDIO_ACCESSORY_PLUG");
			mail.registerReceiver(mail.screenReceiver, filter);
		} catch (Exception e) {
			AppLogger.logException(BetterYouMail.TAG, e);
		}
	}
}
