/*
 * Drains App.listCache on a worker thread. Each key is parsed, and a photo is looked up by contact
 * name, or, failing that with message images enabled, by number. The result is stored in
 * App.photoCache under the key plus pixel size. The run ends at a stop marker or when the queue
 * empties, broadcasts PHOTOS_CHANGED if any entry was added, changed or cleared, and then stops
 * its owning service.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.text.TextUtils;

class PhotoLoaderTask implements Runnable {
	
	final ContactPhotoService owner;

	PhotoLoaderTask(ContactPhotoService photoService) {
		owner = photoService;
	}
	@Override
	public void run() {
		AppLogger.logMessage("BetterYouMailPhotoService", "-*-*-*-*-*-* Starting Photo Thread");
		boolean madeChanges = false;
		if (App.listCache != null) {
			while (App.listCache.size() > 0) {
				// hasStopMarker searches the whole queue, so a marker anywhere ends the run at
				// once, and the keys still queued stay for a later run.
				if (App.listCache.hasStopMarker()) {
					App.listCache.removeStopMarker();
					break;
				}				
				else if (App.listCache.size() == 0) {
					try {
						Thread.sleep(3000);
					}
					catch (InterruptedException e) { }
				}
				String photoKey = App.listCache.next(true);
				if (photoKey != null && !App.listCache.isStopMarker(photoKey)) {
					PhotoQueueEntry qEntry = ContactPhotoQueue.parse(photoKey);
					if (qEntry != null) {
						CircleBitmapDrawable drawable = null;
						String key = "";
						if (!TextUtils.isEmpty(qEntry.name)) {
							key = qEntry.name;
							try {
								drawable = ContactsSyncUtils.getContactPhoto(
										owner, qEntry.name, false);
							} catch (Exception e) {
								AppLogger.logException("BetterYouMailPhotoService", e);
							}
						}
						if (drawable == null 
								&& App.settings.enableMsgImg) {
							if (!TextUtils.isEmpty(qEntry.number)) {
								key = qEntry.number;
								drawable = App.loadShadowedPhoto(owner, key, false, 
										App.dpToPx(owner, 48.0));
							}
						}
						// Example: name "Ann" with dpToPx returning 96 gives "Annx96". A nameless
						// entry with message images off gives just "x" plus the size.
						String cacheKey = key + "x" + App.dpToPx(owner, 48.0);
						PhotoQueueEntry entry = (PhotoQueueEntry) App.photoCache.get(cacheKey);
						// A missing photo that replaces a cached one counts as cleared. A new
						// photo counts as added when none was cached, and as changed only when
						// isOlderThan(now - 300000) returns false.
						if (drawable == null) {
							if (PhotoQueueEntry.hasPhoto(entry)) {
								AppLogger.logMessage("BetterYouMailPhotoService", "---Clearing "+ key);
								madeChanges=true;
							}
						}
						else {
							if (PhotoQueueEntry.hasPhoto(entry)) {
								if (!entry.isOlderThan(System.currentTimeMillis()-300000L)) {
									AppLogger.logMessage("BetterYouMailPhotoService", "+++Changing "+ key);
									madeChanges=true;
								}
							}
							else {
								AppLogger.logMessage("BetterYouMailPhotoService", "+++Adding "+ key);
								madeChanges=true;
							}
						}
						// The entry is cached even without a drawable, so a failed lookup is
						// remembered as an entry that has no photo.
						qEntry.photo = drawable;
						App.photoCache.put(cacheKey, qEntry);
					}
				}
			}
		}
		if (madeChanges) {
			Intent intent = new Intent("com.zendefen.BetteryouMail.PHOTOS_CHANGED");
			owner.getApplicationContext().sendBroadcast(intent);	
		}
		AppLogger.logMessage("BetterYouMailPhotoService", "-*-*-*-*-*-* Stopping Photo Service" +
				", madeChanges="+ madeChanges 
				);
		// Runs on every path, including when listCache is null.
		owner.stopSelf();
	}
}
