package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.AdapterView;

class EntryClickHandler implements OnItemLongClickListener2 {
	final BetterYouMail mail;
	
	EntryClickHandler(BetterYouMail parent) {
		mail=parent;
	}
	
	@Override
	public void onItemLongClick(View view, int position) {
		// longPressAction: 6 multi-select, 1 plain click, 4 flag toggle, 5 move picker, 3 share, 2
		// local play; any other value does nothing.
		if(App.settings.longPressAction==6) {
			// Multi select
			if(mail.actionMode==null) {
				// Entering multi-select stops playback and hides the keyboard only when search is
				// open with an empty query; action mode starts once.
				mail.stopPlayback(true);
				if(mail.isSearchOpen()&&mail.searchView.getQuery().length()==0) {
					mail.hideKeyboard(false);
				}
				((YouMailEntryAdapter)mail.entryList.getAdapter()).setSelectionMode(true, false);
				mail.actionMode=mail.a(mail.actionModeCallback);
			}
			
			boolean isChecked=((YouMailEntryAdapter)mail.entryList.getAdapter()).isItemSelected(position);
			((YouMailEntryAdapter)mail.entryList.getAdapter()).setItemSelected(position, isChecked?false:true);
			
			mail.actionMode.b(((YouMailEntryAdapter)mail.entryList.getAdapter()).getSelectedCountText());
		} else if(App.settings.longPressAction==1) {
			view.performClick();
		} else {
			// Perform quick action
			YouMailEntry entry=((YouMailEntryAdapter)mail.entryList.getAdapter()).getEntry(position);
			// Positions without an entry are skipped for every quick action.
			if(entry!=null) {
				if(App.settings.longPressAction==4) {
					// toggle the flag on the entry
					mail.flagEntry(entry,"true".equals(entry.flagged)?false:true);
				} else if(App.settings.longPressAction==5) {
					// show a folder picker
					CheckedListAdapter folderAdapter=new CheckedListAdapter(mail, App.messageStore.folders.getMoveTargets(App.messageStore.folders.getFolderName(App.getCurrentFolderId())));
					AdapterView.OnItemClickListener targetSelect=new MoveTargetItemListener(this,entry);
					mail.showListDialog("Move To", folderAdapter, targetSelect);
				} else if(App.settings.longPressAction==3) {
					// share the message
					mail.shareEntry(entry);
				} else if(App.settings.longPressAction==2) {
					mail.playLocalAudio(entry);
				}
			}
		}
		
	}
}
