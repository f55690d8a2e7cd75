package com.zendefen.BetterYouMailPro;

class EntryItemListener implements OnRowBoundListener {
	final EntryListUpdater task;
	
	EntryItemListener(EntryListUpdater parent) {
		task=parent;
	}

	@Override
	public void onRowBound(int modelId, EntryViewHolder2 holder, YouMailEntry entry) {
		// Passes row binding on to the activity, along with the adapter's model id.
		task.mail.bindDetailView(modelId, holder, entry);
	}
}
