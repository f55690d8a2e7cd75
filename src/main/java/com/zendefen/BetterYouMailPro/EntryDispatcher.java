/*
 * Hands a new entry to the main activity when it is in the foreground; otherwise queues it and
 * sets listChanged.
 */
package com.zendefen.BetterYouMailPro;

final class EntryDispatcher implements Runnable
{
	final YouMailEntry entry;

	EntryDispatcher(YouMailEntry entry)
	{
		this.entry = entry;
	}

	@Override
	public void run()
	{
		// route messages to the main activity if active
		if(ConnectionStateUtil.isActivityInForeground(App.mainActivity))
			App.mainActivity.saveEntry(entry);
		else
		{
			App.messageQueue.enqueue(entry);
			App.listChanged = true;
		}
	}
}
