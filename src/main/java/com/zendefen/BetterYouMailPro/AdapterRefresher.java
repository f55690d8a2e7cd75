/*
 * Runnable that asks the recycler view's adapter, reached through the photo updater's owner, to
 * refresh.
 */
package com.zendefen.BetterYouMailPro;

/*package*/class AdapterRefresher implements Runnable {
	final PhotoUpdater owner;
	
	/*package*/AdapterRefresher(PhotoUpdater owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		((YouMailAdapter)owner.owner.recyclerView.getAdapter()).refresh();
	}
}
