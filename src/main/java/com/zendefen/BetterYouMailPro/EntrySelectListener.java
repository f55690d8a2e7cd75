package com.zendefen.BetterYouMailPro;

class EntrySelectListener implements OnEntrySwipedListener {
	final EntryListUpdater task;
	
	EntrySelectListener(EntryListUpdater parent) {
		task=parent;
	}

	@Override
	public void onEntrySwiped(YouMailEntry entry) {
		// Swiping a row moves that entry to the trash.
		task.mail.trashEntry(entry);
	}
}
