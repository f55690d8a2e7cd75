/*
 * Holds the greeting map and the Ditched contact group, both read from the message store, and
 * picks greeting ids from them. setPlaybackState can trigger greeting and group fetches before
 * reloading; the constructor calls it with -1, which only reloads. Default greetings are resolved
 * through the ContactCache.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Stores the list of greetings and is used for providing display names for them. 
 * Also tracks when the greetings have last been refreshed and when to refresh them. 
 */
public class RefreshUtils
{
	private static final String TAG = null;

	private HashMap greetings;
	private YouMailContactGroup ditchedGroup = null;
	private long lastRefresh = 0;
	public final ContactCache store;
	
	public RefreshUtils()
	{
		setPlaybackState(-1);
		this.store = new ContactCache();
	}
	
	// mode 1 always fetches, mode 0 fetches when empty or older than five minutes
	public void setPlaybackState(int mode)
	{
		// Example: with mode 0 and lastRefresh still 0, the elapsed time exceeds 300000 ms, so a
		// fetch is requested.
		boolean grabFromAPI = (mode == 1);
		if (mode == 0)
		{
			grabFromAPI = (isEmpty() || (System.currentTimeMillis() - lastRefresh) > 300000);
		}
		if (grabFromAPI)
		{
			App.messageQueue.fetchGreetings();
			App.messageQueue.fetchGroups(0L);
			// This checks the map from the previous load, so the first fetch after an empty load
			// leaves lastRefresh unchanged.
			if (greetings != null && !greetings.isEmpty())
			{
				lastRefresh = System.currentTimeMillis();
			}
		}
		
		greetings = App.messageStore.getGreetingMap();

		ditchedGroup = App.messageStore.loadGroup("Ditched");
	}

	public boolean isEmpty()
	{
		return (greetings == null || greetings.isEmpty());
	}

	public String getDefaultGreetingId()
	{
    	// return the ID of the FACTORY greeting
    	return store.getGreetingId("3");
    }

    public boolean isDefault(String greetingId)
    {
    	return getDefaultGreetingId().equals(greetingId);
	}

    public String getContactGreeting()
    {
		String greetingId = null;
		if (ditchedGroup != null)
		{
			// greetingId = 0 means FACTORY greeting
			if("0".equals(ditchedGroup.greetingId))
				greetingId = getDefaultGreetingId();
			else
				greetingId = ditchedGroup.greetingId;
		}
		if (TextUtils.isEmpty(greetingId))
			greetingId = getDefaultGreetingId();
		
    	return greetingId;
	}
	
	/**
	 * Requires a loaded, non-null map; ids and labels share positions in key-set order.
	 */
	public GreetingNames getGreetingNames()
	{
		GreetingNames names = new GreetingNames(this);
		names.ids = new String[greetings.size()];
		names.labels = new String[greetings.size()];
		int i = 0;
		Set<String> keys = greetings.keySet();
		for(String id : keys)
		{
			names.ids[i] = id;
			names.labels[i] = ((YouMailGreeting)greetings.get(id)).name;
			i++;
		}
		return names;
	}

	public ArrayList getGreetings()
	{
		ArrayList<YouMailGreeting> list = new ArrayList<YouMailGreeting>();
		if(greetings != null)
		{
		list.addAll(greetings.values());
		}
		return list;
	}
	
	public static void cleanStaleGreetings(Context context, boolean deleteAllGreetings)
	{
		ArrayList<YouMailGreeting> greets = App.messageStore.getGreetings();
		if (greets != null && !greets.isEmpty())
		{
			try
			{
				for (YouMailGreeting greet : greets)
				{
					if (greet != null)
					{
						// Each greeting may be cached under its bare id or with a .wav or .mp3
						// suffix, so all three names are checked.
						String[] fileIds = new String[] { greet.id, greet.id + ".wav", greet.id + ".mp3" };

						for (String fileId : fileIds)
						{
							boolean deleteFile = true;
							// Without deleteAllGreetings, a file is kept only when the parsed edit
							// time is not later than the file's timestamp; a blank or unparsable
							// time deletes it.
							if (!deleteAllGreetings && !TextUtils.isEmpty(greet.lastUpdateTime))
							{
									Date greetEdit = DateFormatter.parseDate(greet.lastUpdateTime, null);
									if (greetEdit != null)
									{
										long fileTime = DataSizeFormatter.getFileTimestamp(context, fileId, false);
										deleteFile = greetEdit.getTime() > fileTime;
									}
							}

							if (deleteFile)
							{
								// Deletes through the folder helper first, then removes any
								// non-empty cached copy that remains.
								App.folderHelper.delete(fileId, false);
								if (DataSizeFormatter.existsAndNonEmpty(context, fileId, false))
								{
									DataSizeFormatter.deleteCachedFile(context, fileId, false);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				AppLogger.logException(TAG, e);
			}
		}
	}
}
