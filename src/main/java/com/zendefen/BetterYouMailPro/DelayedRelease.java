/*
 * Sleeps about one second on its own thread, then makes the owner task's queue process again.
 */
package com.zendefen.BetterYouMailPro;

class DelayedRelease implements Runnable
{
	final DownloadTask owner;
	DelayedRelease(DownloadTask owner)
	{
		this.owner = owner;
	}
	
	public void run()
	{
		try { Thread.sleep(1000); } catch (Exception _ex) { }
	    owner.queue.processQueue();
	}
}
