/*
 * Periodic auth task: it requests fresh authorization when none was ever verified, the queue is
 * not authorized, or the status has run out, and otherwise schedules the next message check for
 * the rest of the refresh interval. Then, while a restart is pending or authEnd is still 0, it
 * blocks this thread until a connection exists and runs one license check, with app.initialized
 * guarding against overlapping runs.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;

class LicenseCheckRunnable implements Runnable
{
	final App app;

	LicenseCheckRunnable(App app)
	{
		this.app = app;
	}

	@Override
	public void run()
	{
		if(!App.settings.verifiedAuth)
		{
			// never verified yet: authorize now
			AppLogger.logMessage("BetterYouMail", "bymApp: auth1");
			App.messageQueue.clearAuth();
			App.messageQueue.requestAuth();
		}
		else if(!App.messageQueue.isAuthorized()||App.messageQueue.authStatus.getRemainingMillis()<=0)
		{
			AppLogger.logMessage("BetterYouMail", "bymApp: auth2, isAuth="+App.messageQueue.isAuthorized()+", expires="+(App.messageQueue.authStatus.getRemainingMillis()/1000/60));
			App.messageQueue.clearAuth();
			App.messageQueue.requestAuth();
		}
		else
		{
			// auth status is still okay, re-schedule to peek for messages
			AppLogger.logMessage("BetterYouMail", "bymApp: auth expires in "+(App.messageQueue.authStatus.getRemainingMillis()/1000/60)+" minutes, too soon to run another");
			long elapsed = AppSettings.getLastMsgCheck();
			// refreshInterval is in minutes; once a full interval has passed since the last check,
			// one is scheduled immediately.
			if((System.currentTimeMillis()-elapsed)>(App.settings.refreshInterval*60*1000))
			{
				App.scheduleMessageCheck(app, 0, false, App.settings);
			}
			else
			{
				// Elapsed minutes are truncated: an interval of 15 with 6.5 minutes passed gives
				// 15-6=9, passed on as 540.
				int left = App.settings.refreshInterval-((int)(System.currentTimeMillis()-elapsed))/60/1000;
				App.scheduleMessageCheck(app, left*60, false, App.settings);
			}
		}

		AppLogger.logMessage("BetterYouMail", "bymApp auth: conn="+App.messageQueue.connection.isConnected(false)+", isAuth="+App.messageQueue.isAuthorized());
		// LicenseCallback.a writes authEnd, so while it is 0 a check is still needed.
		if(App.restartPending||App.settings.authEnd==0)
		{
			AppLogger.logMessage("BetterYouMail", "-*-*-* authStart="+DateFormatter.formatTimestamp(App.settings.authStart, null)+", authEnd="+DateFormatter.formatTimestamp(App.settings.authEnd, null));
			// wait for a connection, then run the license check once
			if(!app.initialized)
			{
				// Set before the blocking wait so another run arriving meanwhile skips this block;
				// it is cleared after checkAccess.
				app.initialized = true;
				// Polls once a minute with interrupts swallowed, so this thread stays blocked for
				// as long as there is no connection and must not be the main thread.
				while(!App.messageQueue.connection.isConnected(true))
				{
					AppLogger.logMessage("BetterYouMail", "bymApp: auth waiting for connection");
					try
					{
						Thread.sleep(60000);
					}
					catch(InterruptedException ex)
					{
					}
				}
				try
				{
					// A further 10-second pause after the connection appears, before checking.
					Thread.sleep(10000);
				}
				catch(InterruptedException ex)
				{
				}
				// The checker is built only once a device id exists; that id, the package name and
				// App.hashKey go into its AES helper.
				if(TextUtils.isEmpty(App.deviceId)) app.initDeviceId(false);
				if(app.shutdownHook==null&&!TextUtils.isEmpty(App.deviceId))
				{
					// Created once and kept on app.shutdownHook for later runs.
					app.shutdownHook = new LicenseChecker(app, new com.a.a.a.a.t(app, new AESObfuscator(App.hashKey, app.getPackageName(), App.deviceId)), "MIIBIjANBgkqhkiG9w0UDKCEHGUMWT0UPXBLJuFIMXQJcO2oqKsnJtrHx3ca2yuUHR85yNTxrKo+rdtFgqNyXgyMfLMpoEcq4Y+aoSO8IxpyjJHEEGqXMU/rPgn/udwfB0qIXSvQnhYtJG2qdlfXACVtAHXNSYaEO/ppp6gXBUVqnuBlclfVCqDSAyiPcgOPZItECSGgSuzesAMk7/xRnDNW70ZrdTYL2t9x30Vp81qc+gedesql+70Bkx6IyLAPbMnDdKricpEWXL7NW6HseKY8X/YoIajhx8whm2x426syfMF24tZZ/0REPlgVbQDicV9dHIRmH1Kx+WsscOBBPQx1RsUzG5DFNQ16aTweNglFfBqI8FAw5hObZv+ak+PZtqKAMOUM");
				}
				if(app.taskRunner==null)
				{
					// The callback and the error text stored in App.dialedNumber are set up only
					// once.
					app.taskRunner = new LicenseCallback(app);
					App.dialedNumber = "There was an error verifying your license.\n\n"
						+"If this is the first time you're using Better YouMail, or if you just restarted your device, your must have an active internet connection to verify your license.\n\n"
						+"If you belive that you received this message in error, please contact us at "+app.getString(R.string.dev_email);
				}
				// authStart is stamped just before checkAccess; the log above prints it beside
				// authEnd.
				App.settings.authStart = System.currentTimeMillis();
				app.shutdownHook.checkAccess(app.taskRunner);
				app.initialized = false;
			}
		}
	}
}
