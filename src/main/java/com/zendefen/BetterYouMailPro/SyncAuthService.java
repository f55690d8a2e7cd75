/*
 * Binds the account authenticator. Only an intent with the authenticator action gets its binder;
 * any other gets null. The static authenticator is created on first use and then reused.
 */
package com.zendefen.BetterYouMailPro;

import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncAuthService extends Service 
{
	private static SyncAccountAuthenticator authenticator = null;

	@Override
	public IBinder onBind(Intent intent) 
	{
		return intent.getAction().equals(AccountManager.ACTION_AUTHENTICATOR_INTENT) ?  getAuthenticator().getIBinder() : null;
	}

	private SyncAccountAuthenticator getAuthenticator() 
	{
		if (authenticator == null)
			authenticator = new SyncAccountAuthenticator(this);
		
		return authenticator;
	}
}
