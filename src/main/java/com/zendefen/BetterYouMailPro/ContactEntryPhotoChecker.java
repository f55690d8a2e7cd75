/*
 * Queues contact photos for the given message entries: each entry's contact id and icon file name
 * are combined into one string and added to the shared list cache once, then the photo service is
 * started if the cache is non-empty.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Collection;

final class ContactEntryPhotoChecker implements Runnable
{
	final Collection entries;
	final Context context;

	ContactEntryPhotoChecker(Collection entries, Context context)
	{
		this.entries = entries;
		this.context = context;
	}

	@Override
	public void run()
	{
		AppLogger.logMessage("BetterYouMail", "-------- Checking Contact Photos");
		for(YouMailEntry entry : (Collection<YouMailEntry>)entries)
		{
			if(entry!=null)
			{
				String filename = App.getIconFileName(entry.imageUrl);
				// The icon file name is derived from the entry's image URL before combining.
				String data = ContactPhotoQueue.combine(entry.contactId, filename);
				// Empty results are skipped and strings already in the cache are not added twice.
				if(!TextUtils.isEmpty(data)&&!App.listCache.contains(data))
				{
					App.listCache.add(data);
				}
			}
		}

		// Checks the whole cache, so pending items from earlier runs also trigger the service.
		if(App.listCache.size()>0)
		{
			Intent intent = new Intent(context, ContactPhotoService.class);
			intent.setAction("com.zendefen.BetterYouMailPro.FETCH_PHOTO");
			context.startService(intent);
		}
	}
}
