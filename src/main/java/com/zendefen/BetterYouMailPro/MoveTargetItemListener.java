package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.AdapterView;

class MoveTargetItemListener implements AdapterView.OnItemClickListener {
	final EntryClickHandler handler;
	final YouMailEntry entry;
	
	MoveTargetItemListener(EntryClickHandler parent, YouMailEntry message) {
		handler=parent;
		entry=message;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// work out selected target folder
		String selection=(String)parent.getItemAtPosition(position);
		
		// System folders are passed on as picked; any other pick is a display name and is looked
		// up to its folder id.
		String folder=FolderList.isSystemFolder(selection)?selection:App.messageStore.folderCodec.getFolderName(selection);
		
		// Move the message to the target folder
		handler.mail.moveEntry(entry,folder);

		// refresh the list
		handler.mail.refreshList();
	}
}
