/*
 * Runs on its own thread when a Bluetooth broadcast arrives, reading a connection state from the
 * intent extras and deciding whether the shared route in App.audio must change. On a connect with
 * auto switching on, it picks route 3 when a SCO headset is present, or route 4 for A2DP when no
 * wired device is in. On a disconnect it drops route 3 back to 1 once no SCO headset remains.
 * Whichever screen is in the foreground is then refreshed.
 */
package com.zendefen.BetterYouMailPro;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;

class BluetoothActionThread extends Thread {
	final ReceiverBT receiver;
	final Intent intent;

	BluetoothActionThread(ReceiverBT _receiver, Intent _intent) {
		receiver = _receiver;
		intent = _intent;
	}

	@Override
	public void run() {
		AppLogger.logMessage("BetterYouMailBTReceiver", "action received: " + intent.getAction());
		int btState = -1;
		// The profile, adapter and headset keys are tried in that order, and the first one present
		// wins. If none is present, btState stays -1, which is neither connecting nor
		// disconnecting, so the route check below still runs.
		if (intent.getExtras().keySet().contains("android.bluetooth.profile.extra.STATE"))
			btState = intent.getExtras().getInt("android.bluetooth.profile.extra.STATE");
		else if (intent.getExtras().keySet().contains("android.bluetooth.adapter.extra.STATE"))
			btState = intent.getExtras().getInt("android.bluetooth.adapter.extra.STATE");
		else if (intent.getExtras().keySet().contains("android.bluetooth.headset.extra.STATE"))
			btState = intent.getExtras().getInt("android.bluetooth.headset.extra.STATE");

		AppLogger.logMessage("BetterYouMailBTReceiver", "-*-*-* BT reveiver: btState =" + btState);
		// Transitional states are skipped, so the route is only re-evaluated once a connection has
		// settled.
		if (btState != BluetoothProfile.STATE_CONNECTING && btState != BluetoothProfile.STATE_DISCONNECTING) {
			boolean scoConnected = App.audio.hasBluetoothHeadset(false);
			AppLogger.logMessage("BetterYouMailBTReceiver", "-*-*-* BT reveiver: scoConnected =" + scoConnected);
			boolean a2dpConnected = App.audio.hasA2dpDevice(false);
			AppLogger.logMessage("BetterYouMailBTReceiver", "-*-*-* BT reveiver: a2dpConnected =" + a2dpConnected);

			int newAudioPath = App.audio.audioPath;
			if (btState == BluetoothProfile.STATE_CONNECTED) {
				if (App.settings.autoHsSwitch) {
					if (scoConnected)
						newAudioPath = 3;
					else if (a2dpConnected && !App.audio.isWiredPlugged() && !App.audio.isWiredHeadsetOn())
						newAudioPath = 4;
				}
			} else if (btState == BluetoothProfile.STATE_DISCONNECTED && App.audio.audioPath == 3 && !scoConnected) {
				newAudioPath = 1;
			}

			// setAudioPath is only called when the chosen route differs from the current one.
			if (newAudioPath != App.audio.audioPath)
				App.audio.setAudioPath(newAudioPath);

			// Refresh errors are logged rather than thrown, so they cannot end this thread.
			try {
				if (ConnectionStateUtil.isActivityInForeground(App.mainActivity))
					App.mainActivity.postRefresh();
				else if (ConnectionStateUtil.isActivityInForeground(App.greetingsActivity))
					App.greetingsActivity.refreshList();
			} catch(Exception ex) {
				AppLogger.logException("BetterYouMailBTReceiver", ex);
			}
		}
	}

}
