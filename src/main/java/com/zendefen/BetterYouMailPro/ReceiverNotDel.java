/*
 * Responds to its broadcast only by calling setNotShowing(false) on the app's notification helper.
 */
package com.zendefen.BetterYouMailPro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverNotDel extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		App.notificationHelper.setNotShowing(false);
	}
}
