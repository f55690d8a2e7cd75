/*
 * Contextual action bar for the message list: acts on the entries selected in the list adapter.
 * Each click reads the selection once through getSelectedEntries, then trashes, moves, flags or
 * sets the status of those entries and finishes the mode. onDestroyActionMode clears the
 * activity's mode reference and turns off the adapter's selection mode, so every finish ends with
 * no selection.
 */
package com.zendefen.BetterYouMailPro;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class MessageActionModeCallback implements android.support.v7.view.ActionMode.Callback {
    final BetterYouMail activity;

    MessageActionModeCallback(BetterYouMail activity) {
        this.activity = activity;
    }

    public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.main_cab, menu);
        return true;
    }

    public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
        // False reports that the menu was not changed, so nothing is redrawn between clicks.
        return false;
    }

    public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item) {
        // Built before the switch, so every case sees the selection as it was when the item was
        // tapped.
        Set selected = this.getSelectedEntries();
        boolean handled;
        switch(item.getItemId()) {
            case R.id.action_delete:
                // An empty selection shows a toast and leaves the mode open.
                if(selected != null && selected.isEmpty() == false) {
                    this.activity.trashEntries(selected);
                    mode.finish();
                } else {
                    Toast.makeText(this.activity, "No messages selected", Toast.LENGTH_SHORT).show();
                }

                handled = true;
                break;
            case R.id.action_select:
                // Toggles select-all and shows the adapter's count text as the mode title; without
                // an adapter the title is cleared.
                if(this.activity.recyclerView != null && this.activity.recyclerView.getAdapter() != null) {
                    ((YouMailEntryAdapter) ((YouMailEntryAdapter) this.activity.recyclerView.getAdapter())).toggleSelectAll();
                    this.activity.actionMode.setTitle(((YouMailEntryAdapter) ((YouMailEntryAdapter) this.activity.recyclerView.getAdapter())).getSelectedCountText());
                } else {
                    this.activity.actionMode.setTitle("");
                }

                handled = true;
                break;
            case R.id.action_move:
                if(selected != null && selected.isEmpty() == false) {
                    // Offers every folder type except the current folder's, so entries cannot be
                    // moved to the folder they are in.
                    CheckedListAdapter folderAdapter = new CheckedListAdapter(this.activity, App.messageStore.folderCodec.getFolderTypesExcept(App.messageStore.folderCodec.getFolderType(App.getCurrentFolderId())));
                    // The listener, not this method, finishes the mode once a folder is picked.
                    FolderPickListener pickListener = new FolderPickListener(this, selected, mode);
                    this.activity.showListDialog("Move To", folderAdapter, pickListener);
                } else {
                    Toast.makeText(this.activity, "No messages selected", Toast.LENGTH_SHORT).show();
                }

                handled = true;
                break;
            case R.id.action_flag:
                Set flagged = new HashSet();
                Iterator flagIterator = selected.iterator();

                while(flagIterator.hasNext()) {
                    YouMailEntry entry = (YouMailEntry)flagIterator.next();
                    if(entry != null) {
                        (entry).flagged = "true".equals((entry).flagged)?"false":"true";
                        (entry).serverAction = "doFlag";
                        flagged.add(entry);
                    }
                }

                if(flagged.isEmpty()) {
                    Toast.makeText(this.activity, "No messages selected", Toast.LENGTH_SHORT).show();
                } else {
                    App.vibrateDefault(this.activity);
                    this.activity.submitEntryChanges(flagged);
                    mode.finish();
                }

                handled = true;
                break;
            case R.id.action_mark_new:
                Set markedNew = new HashSet();
                Iterator newIterator = selected.iterator();

                while(newIterator.hasNext()) {
                    YouMailEntry entry = (YouMailEntry)newIterator.next();
                    if(entry != null) {
                        (entry).status = "1";
                        (entry).serverAction = "doStatus";
                        markedNew.add(entry);
                    }
                }

                if(markedNew.isEmpty()) {
                    Toast.makeText(this.activity, "No messages selected", Toast.LENGTH_SHORT).show();
                } else {
                    App.vibrateDefault(this.activity);
                    this.activity.submitEntryChanges(markedNew);
                    mode.finish();
                }

                handled = true;
                break;
            case R.id.action_mark_read:
                Set markedRead = new HashSet();
                Iterator readIterator = selected.iterator();

                while(readIterator.hasNext()) {
                    YouMailEntry entry = (YouMailEntry)readIterator.next();
                    if(entry != null) {
                        (entry).status = "2";
                        (entry).serverAction = "doStatus";
                        markedRead.add(entry);
                    }
                }

                if(markedRead.isEmpty()) {
                    Toast.makeText(this.activity, "No messages selected", Toast.LENGTH_SHORT).show();
                } else {
                    App.vibrateDefault(this.activity);
                    this.activity.submitEntryChanges(markedRead);
                    mode.finish();
                }

                handled = true;
                break;
            default:
                // False lets the click fall through to other handlers.
                handled = false;
        }

        return handled;
    }

    public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
        // Cleared so the activity knows no action mode is open.
        this.activity.actionMode = null;
        if(this.activity.recyclerView != null && this.activity.recyclerView.getAdapter() != null) {
            ((YouMailEntryAdapter) ((YouMailEntryAdapter) this.activity.recyclerView.getAdapter())).setSelectionMode(false, false);
        }

    }

    private Set getSelectedEntries() {
        // Never returns null: with no adapter or nothing selected the set is empty.
        Object entries = new HashSet();
        if(this.activity.recyclerView != null && this.activity.recyclerView.getAdapter() != null) {
            Set selectedIds = ((YouMailEntryAdapter)this.activity.recyclerView.getAdapter()).getSelectedIds();
            if(selectedIds != null && selectedIds.isEmpty() == false) {
                Iterator idIterator = selectedIds.iterator();

                while(idIterator.hasNext()) {
                    String id = (String)idIterator.next();
                    // Ids missing from the activity's entry cache are dropped.
                    YouMailEntry entry = (YouMailEntry)this.activity.entryCache.get(id);
                    if(entry != null) {
                        ((Set)entries).add(entry);
                    }
                }
            }
        }

        return (Set)entries;
    }
}
