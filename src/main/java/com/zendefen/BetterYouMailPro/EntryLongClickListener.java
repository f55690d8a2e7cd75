package com.zendefen.BetterYouMailPro;

class EntryLongClickListener implements OnTranscriptClickListener {
	final EntryListUpdater task;
	
	EntryLongClickListener(EntryListUpdater parent) {
		task=parent;
	}

	@Override
	public void onTranscriptClick(int position, YouMailEntry entry) {
		// A transcript tap opens that entry's transcript.
		task.mail.openEntry(entry);
	}
}
