/*
 * Moves a message to the folder chosen in the move spinner, but only after an opener has set
 * boldSelection.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

class MoveMessageSelectedListener implements AdapterView.OnItemSelectedListener {
	final BetterYouMail mail;
	final YouMailEntry entry;
	
	MoveMessageSelectedListener(BetterYouMail bym, YouMailEntry entry) {
		mail = bym;
		this.entry = entry;
	}
	
	@Override
	public void onItemSelected(AdapterView parentView, View selectedItemView, int position, long id) {
		if (((PlaceholderSpinnerAdapter) parentView.getAdapter()).boldSelection) {
			String destName = (String) parentView.getSelectedItem();
			AppLogger.logMessage(BetterYouMail.TAG, "-=-=-= destName=" + destName);
			
			// Non-system labels are converted through the folder codec to the stored folder name;
			// system folder labels are used as they are.
			if (!FolderList.isSystemFolder(destName)) {
				destName = App.messageStore.folderCodec.getFolderName(destName);
			}
			
			// An empty name or the current folder id is skipped, so picking the folder the message
			// already sits in does nothing.
			if (!TextUtils.isEmpty(destName) && !destName.equals(App.getCurrentFolderId())) {
				mail.moveEntry(entry, destName);
			}
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView parentView) {}
}
