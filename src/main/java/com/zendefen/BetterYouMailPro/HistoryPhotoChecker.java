/*
 * Same photo queuing as for message entries, applied to history entries: contact id and icon file
 * name are combined, added to the shared list cache once, and the photo service is started if
 * anything is pending.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

final class HistoryPhotoChecker implements Runnable
{
	final ArrayList entries;
	final Context context;

	HistoryPhotoChecker(ArrayList entries, Context context)
	{
		this.entries = entries;
		this.context = context;
	}

	@Override
	public void run()
	{
		AppLogger.logMessage("BetterYouMail", "-------- Checking Contact Photos");
		for(YouMailHistEntry entry : (ArrayList<YouMailHistEntry>)entries)
		{
			if(entry!=null)
			{
				String filename = App.getIconFileName(entry.imageUrl);
				// The icon file name comes from the history entry's image URL.
				String data = ContactPhotoQueue.combine(entry.contactId, filename);
				// Empty combined strings are skipped and existing cache entries are not
				// duplicated.
				if(!TextUtils.isEmpty(data)&&!App.listCache.contains(data))
				{
					App.listCache.add(data);
				}
			}
		}

		// Any pending item, including one from an earlier run, starts the service.
		if(App.listCache.size()>0)
		{
			Intent intent = new Intent(context, ContactPhotoService.class);
			intent.setAction("com.zendefen.BetterYouMailPro.FETCH_PHOTO");
			context.startService(intent);
		}
	}
}
