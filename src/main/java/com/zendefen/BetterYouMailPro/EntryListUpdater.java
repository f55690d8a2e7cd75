package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

import java.util.ArrayList;

class EntryListUpdater implements Runnable {
	final BetterYouMail mail;
	
	EntryListUpdater(BetterYouMail parent) {
		mail=parent;
	}
	
	@Override
	public void run() {
		// Copies the cache values so the adapter gets its own list, not a live view of the cache.
		ArrayList<YouMailEntry> workList=new ArrayList<YouMailEntry>(mail.entryCache.values());

		// fill in the adapter if it needs it
		if(mail.recyclerView.getAdapter()==null) {
			// The first run builds and wires the adapter; later runs only reconfigure it and pass
			// in the new entries.
			YouMailEntryAdapter adapter=new YouMailEntryAdapter(mail, workList, mail.contacts, R.layout.row_vm, mail.swipeRefresh);
			adapter.setRowBoundListener(new EntryItemListener(this));
			adapter.setClickListener(new SelectionClickListener(this));
			mail.configureAdapter(adapter);
			adapter.setSwipeListener(new EntrySelectListener(this));
			adapter.setSelectionClearedListener(new ListChangeHandler(this));
			adapter.setTranscriptListener(new EntryLongClickListener(this));
			mail.recyclerView.setAdapter(adapter);
			mail.recyclerView.setOnTouchListener(adapter.getSwipeTouchListener());
		} else {
			mail.configureAdapter((YouMailEntryAdapter)mail.recyclerView.getAdapter());
			((YouMailEntryAdapter)mail.recyclerView.getAdapter()).updateEntries(workList, mail.contacts);
		}
		
		// hide soft keyboard
		if(TextUtils.isEmpty(mail.pendingServerId)) {
			mail.updateSearch(mail.isSearchOpen());
		} else {
			// pending Id to select
			mail.updateSearch(false);
			// A pending server id suppresses autoplay (loading) and is selected once, then cleared so later
			// updates don't select it again.
			App.callManager.loading=true;
			((YouMailEntryAdapter)mail.recyclerView.getAdapter()).setSelectedId(mail.pendingServerId);
			mail.pendingServerId=null;
		}
		// The refresh indicator is stopped after every list update.
		mail.swipeRefresh.setRefreshing(false);
		// The drawer lists the folders that the sync stored.
		mail.refreshDrawer();

		App.runCollectionTask(mail, mail.entryCache.values());
	}
}
