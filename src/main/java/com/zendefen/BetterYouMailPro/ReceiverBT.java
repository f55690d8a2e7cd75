/*
 * When Bluetooth support is enabled, hands each broadcast that has an action to a new
 * BluetoothActionThread, so the work runs outside the receiver's callback.
 */
package com.zendefen.BetterYouMailPro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverBT extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (App.settings.bluetooth.enabled
				&& intent != null && intent.getAction() != null) {
			
			BluetoothActionThread bst = new BluetoothActionThread(this, intent);
			bst.start();
		}
	}
}
