/*
 * Background purge of the app's internal file directory: files older than the purge interval are
 * deleted, or every listed entry when clearAll is set, and afterwards stored message entries older
 * than maxDays are dropped.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;

import java.io.File;

import helpers.FileTimeHelper;

final class CacheCleaner implements Runnable
{
	final boolean clearAll;
	final Context context;

	CacheCleaner(boolean clearAll, Context context)
	{
		this.clearAll = clearAll;
		this.context = context;
	}

	@Override
	public void run()
	{
		if(clearAll) App.folderHelper.clear();
		// purgeInterval counts days; for example 7 gives a cutoff 604,800,000 ms before now.
		long earliestTime = System.currentTimeMillis()-(1000L*60*60*24*App.settings.purgeInterval);
		File dir = DataSizeFormatter.getInternalDir(context);
		try
		{
			if(dir.exists())
			{
				File[] files = dir.listFiles();
				for(File f : files)
				{
					if(clearAll||(f.isFile()&&FileTimeHelper.lastModified(f)<earliestTime))
					{
						// During an age purge the file now being played is kept; a full clear
						// stops playback first and then goes on to delete it.
						if(App.callManager!=null&&App.callManager.isPlaying()&&App.callManager.getCurrentPath().equals(f.getAbsolutePath()))
						{
							if(!clearAll)
							{
								AppLogger.logMessage("BetterYouMail", "bymApp: skipping current message");
								continue;
							}
							App.callManager.stop(true);
						}
						// These names, and icon_ files while message images are enabled, survive
						// even a full clear.
						if("ctext".equals(f.getName())
							||"uuid".equals(f.getName())
							||"auth".equals(f.getName())
							||(App.settings.enableMsgImg&&f.getName().startsWith("icon_"))) continue;
						f.delete();
					}
				}
			}
		}
		catch(Exception ex)
		{
			AppLogger.logException("BetterYouMail", ex);
		}
		// Runs even when the file scan threw, since the exception is caught above.
		if(App.settings.maxDays>0) App.messageStore.deleteEntriesOlderThan(null, App.settings.maxDays);
	}
}
