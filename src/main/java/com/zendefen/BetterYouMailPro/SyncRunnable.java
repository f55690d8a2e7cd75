package com.zendefen.BetterYouMailPro;

/**
 * Background task that clears the contact sync accounts, passing null (none kept).
 */
final class SyncRunnable implements Runnable
{
	@Override
	public void run()
	{
		App.contactSyncer.clearAccounts(null);
	}
}
