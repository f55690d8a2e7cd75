/*
 * Sleeps three seconds, then starts ContactPhotoService with the fetch action if App.listCache
 * holds any keys.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;

class PhotoFetchTask2 implements Runnable {

	private final YouMailEntryAdapter adapter;

	PhotoFetchTask2(YouMailEntryAdapter a) {
		adapter = a;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(3000);
		}
		catch (InterruptedException ex) {
			
		}
		if (App.listCache.size() > 0) {
			Intent service = new Intent(adapter.context, ContactPhotoService.class);
			service.setAction("com.zendefen.BetterYouMailPro.FETCH_PHOTO");
			adapter.context.startService(service);
		}
		// Clearing this lets startPhotoFetch launch the next task.
		adapter.photoFetchPending = false;
	}
}
