/*
 * Handles a plain row tap. With an action mode open, it toggles that row's selection and retitles
 * the mode with the selected count. Otherwise it passes the position to the adapter's
 * selectPosition.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class SelectionClickListener implements OnItemClickListener2 {
	final EntryListUpdater task;
	
	SelectionClickListener(EntryListUpdater parent) {
		task=parent;
	}

	@Override
	public void onItemClick(View view, int position) {
		// A non-null actionMode marks multi-select, as started by EntryClickHandler's long press.
		if(task.mail.actionMode!=null) {
			boolean isSelected=((YouMailEntryAdapter)task.mail.recyclerView.getAdapter()).isItemSelected(position);
			((YouMailEntryAdapter)task.mail.recyclerView.getAdapter()).setItemSelected(position,!isSelected);

			task.mail.actionMode.setTitle(((YouMailEntryAdapter)task.mail.recyclerView.getAdapter()).getSelectedCountText());
		} else {
			((YouMailEntryAdapter)task.mail.recyclerView.getAdapter()).selectPosition(position);
		}
	}
}
