package com.zendefen.BetterYouMailPro;

/**
 * Background task that runs a full contact sync, passing null.
 */
final class SyncRunnable implements Runnable
{
	@Override
	public void run()
	{
		App.contactSyncer.syncAll(null);
	}
}
