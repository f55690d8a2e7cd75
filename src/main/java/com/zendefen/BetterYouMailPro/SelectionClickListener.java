package com.zendefen.BetterYouMailPro;

import android.view.View;

class SelectionClickListener implements OnItemClickListener2 {
	final EntryListUpdater task;
	
	SelectionClickListener(EntryListUpdater parent) {
		task=parent;
	}

	@Override
	public void onItemClick(View view, int position) {
		// In action mode a tap toggles that row and refreshes the count text; otherwise it selects
		// only that position.
		if(task.mail.actionMode!=null) {
			boolean isSelected=((YouMailEntryAdapter)task.mail.entryList.getAdapter()).isItemSelected(position);
			((YouMailEntryAdapter)task.mail.entryList.getAdapter()).setItemSelected(position,!isSelected);

			task.mail.actionMode.b(((YouMailEntryAdapter)task.mail.entryList.getAdapter()).getSelectedCountText());
		} else {
			((YouMailEntryAdapter)task.mail.entryList.getAdapter()).selectPosition(position);
		}
	}
}
