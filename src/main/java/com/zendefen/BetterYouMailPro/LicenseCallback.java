/*
 * License-check callback: method a stores the end time, saves auth and clears the pending restart,
 * while b and c, when an earlier connection succeeded and one is active now, mark a restart
 * pending, save auth, record an error status and send an unread notice.
 */
package com.zendefen.BetterYouMailPro;

import com.google.android.vending.licensing.LicenseCheckerCallback;

class LicenseCallback implements LicenseCheckerCallback
{
	final App app;

	LicenseCallback(App app)
	{
		this.app = app;
	}

	@Override
	public void a(int response)
	{
		App.settings.authEnd = System.currentTimeMillis();
		App.settings.saveAuth();
		App.restartPending = false;
	}

	@Override
	public void b(int response)
	{
		// Without a past success and a live connection, nothing is recorded.
		if(App.messageQueue.connection.firstSuccessTime>0
			&&App.messageQueue.connection.isConnected(false))
		{
			App.restartPending = true;
			App.settings.saveAuth();
			App.messageQueue.authStatus.recordStatus("Unable To Verify License");
			EventLogger.notifyUnreadAsync(false, true);
		}
	}

	@Override
	public void c(int response)
	{
		// Beyond b's connection checks, c also skips responses of zero or below and the value 4.
		if(response>0
			&&response!=4
			&&App.messageQueue.connection.firstSuccessTime>0
			&&App.messageQueue.connection.isConnected(false))
		{
			App.restartPending = true;
			App.settings.saveAuth();
			App.messageQueue.authStatus.recordStatus("Unable To Verify License");
			EventLogger.notifyUnreadAsync(false, true);
		}
	}
}
