/*
 * Pairs a contact name and number with an optional photo and a creation time. The constructor maps
 * empty strings and the "-" placeholder to null, so an entry parsed from "-;;;-" is empty.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

public class PhotoQueueEntry {
	public final String name;
	public final String number;
	private final long createdTime;
	public CircleBitmapDrawable photo;
	
	
	public PhotoQueueEntry(String name, String number, CircleBitmapDrawable photo) {
		this.name = TextUtils.isEmpty(name) || name.equals(ContactPhotoQueue.NULL_NAME) ? null : name;
		this.number = TextUtils.isEmpty(number)|| number.equals(ContactPhotoQueue.NULL_NAME) ? null : number;
		this.photo = photo;
		this.createdTime = System.currentTimeMillis();
	}
	
	/**
	 * Returns true when this entry was created after the given time.
	 */
	public boolean isOlderThan(long time) {
		return this.createdTime > time;
	}
	public boolean isEmpty() {
		return TextUtils.isEmpty(this.name) && TextUtils.isEmpty(this.number);
	}
	/**
	 * A null-safe test, so callers can pass a cache lookup that found nothing.
	 */
	public static boolean hasPhoto(PhotoQueueEntry entry) {
		return entry != null && entry.photo != null;
	}
}
