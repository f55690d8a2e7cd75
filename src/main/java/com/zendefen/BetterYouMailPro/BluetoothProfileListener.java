/*
 * Keeps the shared audio object's headset and A2DP proxies in step with Bluetooth profile service
 * events. A connect stores the proxy for the matching profile and a disconnect sets that proxy
 * back to null, and each event is logged.
 */
package com.zendefen.BetterYouMailPro;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

class BluetoothProfileListener implements BluetoothProfile.ServiceListener {
	final BYMAudio audio;
	
	BluetoothProfileListener(BYMAudio audio) {
		this.audio = audio;
	}
	
	@Override
	public void onServiceConnected(int profile, BluetoothProfile bp) {
		AppLogger.logMessage("BetterYouMailAudio", "-*-*-* BluetoothProfile connected = " + profile);
		if(profile == BluetoothProfile.HEADSET) {
			audio.btHeadset = (BluetoothHeadset)bp;
			AppLogger.logMessage("BetterYouMailAudio", "-*-*-* BT Headset Connected");
		} else if(profile == BluetoothProfile.A2DP) {
			audio.btA2dp = (BluetoothA2dp)bp;
			AppLogger.logMessage("BetterYouMailAudio", "-*-*-* BT A2DP Connected");
		}
	}
	
	@Override
	public void onServiceDisconnected(int profile) {
		AppLogger.logMessage("BetterYouMailAudio", "-*-*-* BT Disconnected profile = " + profile);
		// Other profile types are logged but leave both proxies untouched.
		if(profile == BluetoothProfile.HEADSET) {
			audio.btHeadset = null;
		} else if(profile == BluetoothProfile.A2DP) {
			audio.btA2dp = null;
		}
	}
}
