/*
 * Runs behind EntryAdapter.fetchPhotos: waits three seconds, starts ContactPhotoService with the
 * fetch action if App.listCache holds keys, then allows the next fetch.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;

class PhotoFetchTask implements Runnable {
	final EntryAdapter adapter;

	PhotoFetchTask(EntryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		try { Thread.sleep(3000); } catch (InterruptedException e) { }

		if (App.listCache.size() > 0) {
			Intent intent = new Intent(this.adapter.context, ContactPhotoService.class);
			intent.setAction("com.zendefen.BetterYouMailPro.FETCH_PHOTO");
			this.adapter.context.startService(intent);
		}

		this.adapter.photoFetchPending = false;
	}
}
