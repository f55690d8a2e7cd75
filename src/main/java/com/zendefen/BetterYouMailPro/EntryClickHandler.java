/*
 * Routes a long press on an entry row by the longPressAct setting. Value 6 toggles multi-select
 * through the list adapter and a support action mode, and value 1 performs a plain click on the
 * row. Values 2 to 5 run a quick action on the entry at that position: open, share, flag toggle or
 * move. The move action builds a picker of every folder type except the current one and hands the
 * choice to a MoveTargetItemListener bound to this handler, which reads its mail field.
 */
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
		// transcript view; any other value does nothing.
		if(App.settings.longPressAct==6) {
			// Multi select
			if(mail.actionMode==null) {
				mail.hasSelection(true);
				if(mail.isSearchOpen()&&mail.searchView.getQuery().length()==0) {
					mail.updateSearch(false);
				}
				((YouMailEntryAdapter)mail.recyclerView.getAdapter()).setSelectionMode(true, false);
				// The action mode is created only while none exists, so later long presses reuse
				// it and only toggle rows.
				mail.actionMode=mail.startSupportActionMode(mail.actionModeCallback);
			}
			
			// Flips the row's selection state: a selected row becomes unselected and an unselected
			// row becomes selected.
			boolean isChecked=((YouMailEntryAdapter)mail.recyclerView.getAdapter()).isItemSelected(position);
			((YouMailEntryAdapter)mail.recyclerView.getAdapter()).setItemSelected(position, isChecked?false:true);
			
			mail.actionMode.setTitle(((YouMailEntryAdapter)mail.recyclerView.getAdapter()).getSelectedCountText());
		} else if(App.settings.longPressAct==1) {
			view.performClick();
		} else {
			// Perform quick action
			YouMailEntry entry=((YouMailEntryAdapter)mail.recyclerView.getAdapter()).getEntry(position);
			// getEntry can give null for the position, and then no quick action runs.
			if(entry!=null) {
				if(App.settings.longPressAct==4) {
					// toggle the flag on the entry
					mail.flagEntry(entry,"true".equals(entry.flagged)?false:true);
				} else if(App.settings.longPressAct==5) {
					// show a folder picker
					CheckedListAdapter folderAdapter=new CheckedListAdapter(mail, App.messageStore.folderCodec.getFolderTypesExcept(App.messageStore.folderCodec.getFolderType(App.getCurrentFolderId())));
					AdapterView.OnItemClickListener targetSelect=new MoveTargetItemListener(this,entry);
					mail.showListDialog("Move To", folderAdapter, targetSelect);
				} else if(App.settings.longPressAct==3) {
					// share the message
					mail.shareEntry(entry);
				} else if(App.settings.longPressAct==2) {
					mail.openEntry(entry);
				}
			}
		}
		
	}
}
