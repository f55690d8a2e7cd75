package com.zendefen.BetterYouMailPro;

/**
 * Test code only: the app as it starts once its licence check has passed. Before the start-up
 * worker runs, it sets the state that a passed check leaves (LicenseCallback.a: authEnd stamped,
 * no restart pending), so that tests begin behind the check. The check itself is untouched.
 */
public class LicensedApp extends App
{
	@Override
	public void startWorker()
	{
		App.settings.authEnd = System.currentTimeMillis();
		App.restartPending = false;
		super.startWorker();
	}
}
