/*
 * Refreshes history entries against contacts, one per source. Entries in the skip list are passed
 * over, and the first remaining entry of each source in list order is refreshed and saved through
 * the database owner when a result comes back.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;

import java.util.ArrayList;

/*package*/class HistoryDedupTask implements Runnable {
	final YouMailDatabase owner;
	final ArrayList entries;
	final ArrayList skipIds;
	final Context context;
	
	/*package*/HistoryDedupTask(YouMailDatabase owner, ArrayList entries, ArrayList skipIds, Context context) {
		this.owner = owner;
		this.entries = entries;
		this.skipIds = skipIds;
		this.context = context;
	}
	
	@Override
	public void run() {
		ArrayList sources = new ArrayList();
		for(YouMailHistEntry e : (ArrayList<YouMailHistEntry>)entries) {
			if(!skipIds.contains(e.id)) {
				String source = e.source;
				if(!sources.contains(source)) {
					sources.add(source);
					YouMailHistEntry he = ContactsSyncUtils.refreshHistEntry(context, e);
					if(he != null)	{
						owner.updateHistory(he);
					}
				}
			}
		}
	}
}
