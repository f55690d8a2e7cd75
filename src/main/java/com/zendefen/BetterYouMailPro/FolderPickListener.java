/*
 * Handles a pick in the "Move To" folder list: moves the selected entries there, refreshes the
 * list and ends the action mode.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.AdapterView;

import java.util.Set;

class FolderPickListener implements AdapterView.OnItemClickListener {
    final MessageActionModeCallback callback;
    final Set entries;
    final android.support.v7.view.ActionMode actionMode;

    FolderPickListener(MessageActionModeCallback callback, Set entries, android.support.v7.view.ActionMode actionMode) {
        this.callback = callback;
        this.entries = entries;
        this.actionMode = actionMode;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        String folderName = (String)parent.getItemAtPosition(position);
        String folderId;
        // System folder names serve directly as ids; other names are mapped through folderCodec
        // first.
        if(FolderList.isSystemFolder(folderName)) {
            folderId = folderName;
        } else {
            folderId = App.messageStore.folderCodec.getFolderName(folderName);
        }

        this.callback.activity.moveEntries(this.entries, folderId);
        this.callback.activity.refreshList();
        // Finishing the mode runs onDestroyActionMode, which clears the list selection.
        this.actionMode.finish();
    }
}
