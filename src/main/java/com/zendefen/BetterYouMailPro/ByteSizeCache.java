/*
 * LRU cache whose capacity is counted in bitmap bytes rather than entries, so maxSize is a byte
 * budget shared by all cached photo entries.
 */
package com.zendefen.BetterYouMailPro;

import android.util.LruCache;

class ByteSizeCache extends LruCache
{
	final App app;

	ByteSizeCache(App app, int maxSize)
	{
		super(maxSize);
		this.app = app;
	}

	@Override
	protected int sizeOf(Object key, Object val)
	{
		return entrySize((String)key, (PhotoQueueEntry)val);
	}

	protected int entrySize(String key, PhotoQueueEntry entry)
	{
		if(entry.photo!=null&&entry.photo.getBitmap()!=null)
		{
			return ByteUtils.bitmapByteCount(entry.photo.getBitmap());
		}
		// An entry with no photo or no bitmap costs zero, so it never pushes other entries out.
		return 0;
	}
}
