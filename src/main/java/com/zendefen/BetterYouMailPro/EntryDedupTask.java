/*
 * Walks the entry map and skips ids in the skip list. For the first entry it meets from each
 * source, it asks ContactsSyncUtils for a refreshed copy and writes any non-null result back
 * through the database owner.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/*package*/class EntryDedupTask implements Runnable {
	final YouMailDatabase owner;
	final HashMap entries;
	final ArrayList skipIds;
	final Context context;
	
	/*package*/EntryDedupTask(YouMailDatabase owner, HashMap entries, ArrayList skipIds, Context context) {
		this.owner = owner;
		this.entries = entries;
		this.skipIds = skipIds;
		this.context = context;
	}
	@Override
	public void run() {
		// Counts the writes so the list is only resynced when something changed.
		int updated = 0;
		ArrayList sources = new ArrayList();
		for(Object sId : entries.keySet()) {
			if(!skipIds.contains((String)sId)) {
				YouMailEntry entry = (YouMailEntry)entries.get((String)sId);
				if(entry != null) {
					String source = entry.source;
					// Only one entry per source is refreshed, and HashMap iteration order decides
					// which one.
					if(!sources.contains(source)) {
						sources.add(source);
						YouMailEntry e = ContactsSyncUtils.refreshEntry(context, entry); 
						if(e != null) {
							owner.updateEntry(e);
							updated++;
						}
					}
				}
			}
		}
		if(updated > 0) {
			// A changed entry refreshes the list now if the main activity is in front; otherwise it
			// sets App.listChanged instead.
			if(ConnectionStateUtil.isActivityInForeground(App.mainActivity)) App.mainActivity.startSync(false, false);
			else App.listChanged = true;
		}
	}
}
