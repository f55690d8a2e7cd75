/*
 * Refreshes the dialog list's photos: if the recycler view is idle it posts an AdapterRefresher to
 * the owner's handler, and while scrolling it only sets isRefreshing instead.
 */
package com.zendefen.BetterYouMailPro;

class PhotoUpdater implements Runnable
{
	final BaseDialogActivity owner;

	PhotoUpdater(BaseDialogActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		AppLogger.logMessage(null, "--- UPDATE PHOTOS");
		if(owner.recyclerView!=null&&owner.recyclerView.getAdapter()!=null)
		{
			// 0 = scroll state idle
			if(owner.recyclerView.getScrollState()==0)
			{
				AppLogger.logMessage(null, "-=-=-=-=-=-=- UPDATING PHOTOS");
				owner.handler.post(new AdapterRefresher(this));
			}
			else owner.isRefreshing = true;
		}
	}
}
