/*
 * Finishes a greeting deletion once its progress dialog is dismissed, reading the outcome from the
 * isLoading flag that DeleteWorkerRunnable sets. On success it removes the cached audio file and
 * stored record, then repoints the "Ditched" group and stored greeting ids "1", "2" and "3" that
 * referenced the deleted greeting, passing only what changed to updateContacts. On failure it
 * shows an error and redraws the list; in both cases the selection is cleared.
 */
package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;

import java.util.ArrayList;

class DeleteFinishedListener implements DialogInterface.OnDismissListener {
    final DeleteGreetingRunnable parent;

    DeleteFinishedListener(DeleteGreetingRunnable parent) {
        this.parent = parent;
    }

    public void onDismiss(DialogInterface di) {
        String[] changedFields = null;
        if (this.parent.greetings.isLoading) {
            DataSizeFormatter.deleteCachedFile(this.parent.greetings, this.parent.greeting.id + App.settings.getAudioExtension(), false);
            App.messageStore.deleteGreeting(this.parent.greeting.id);
            YouMailContactGroup group = App.messageStore.loadGroup("Ditched");
            // A group that uses another greeting is set to null so it is not sent to
            // updateContacts.
            if (group == null || !this.parent.greeting.id.equals(group.greetingId)) {
                group = null;
            } else {
                group.greetingId = "0";
                group.greetingName = "Default";
                App.messageStore.saveGroup(group);
            }
            // reset every setting that still points at the deleted greeting
            ArrayList arrayList = new ArrayList();
            // Id "3" falls back to the id the message store gives for type "2", not to "0" like
            // the others.
            if (this.parent.greeting.id.equals(App.mediaHelper.store.getGreetingId("3"))) {
                App.mediaHelper.store.setGreetingId("3", App.messageStore.getGreetingIdForType("2"));
                arrayList.add("3");
            }
            if (this.parent.greeting.id.equals(App.mediaHelper.store.getGreetingId("1"))) {
                App.mediaHelper.store.setGreetingId("1", "0");
                arrayList.add("1");
            }
            if (this.parent.greeting.id.equals(App.mediaHelper.store.getGreetingId("2"))) {
                App.mediaHelper.store.setGreetingId("2", "0");
                arrayList.add("2");
            }
            // Example: if ids "3" and "1" both matched, changedFields is {"3", "1"} in check
            // order; with no match it stays null.
            if (!arrayList.isEmpty()) {
                changedFields = (String[]) arrayList.toArray(new String[arrayList.size()]);
            }
            if (changedFields != null || group != null) {
                this.parent.greetings.updateContacts(changedFields, group);
            }
        } else {
            AlertDialogHelper.showAlert(this.parent.greetings, "Error Deleting", "There was an error deleting this greeting. Please try again later.");
            this.parent.greetings.recyclerView.getAdapter().notifyDataSetChanged();
        }
        this.parent.greetings.clearSelection();
    }
}
