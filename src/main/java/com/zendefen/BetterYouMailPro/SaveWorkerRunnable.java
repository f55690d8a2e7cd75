/*
 * Background contact save: posts a playback stop to the UI handler, uploads the named fields if
 * any, sends the group if one is given, and writes the combined result to isLoading before
 * runDelayed.
 */
package com.zendefen.BetterYouMailPro;

class SaveWorkerRunnable implements Runnable {
    final BetterYouMailGreetings greetings;
    final String[] names;
    final YouMailContactGroup group;

    SaveWorkerRunnable(BetterYouMailGreetings greetings, String[] names, YouMailContactGroup group) {
        this.greetings = greetings;
        this.names = names;
        this.group = group;
    }

    public void run() {
        boolean fieldsSaved;
        boolean groupSaved = true;
        this.greetings.handler.post(new PlaybackStopRunnable(this));
        // A null or empty names array counts as saved; uploadContacts is treated as returning true
        // on failure.
        if (this.names == null || this.names.length <= 0) {
            fieldsSaved = true;
        } else {
            fieldsSaved = !App.mediaHelper.store.uploadContacts(this.names);
        }
        if (this.group != null) {
            // a non-null result means the group upload failed
            this.group.uploadResult2 = App.messageQueue.sendGroup(this.group);
            if (this.group.uploadResult2 != null) {
                groupSaved = false;
            }
        }
        BetterYouMailGreetings betterYouMailGreetings = this.greetings;
        // isLoading is true only when both parts succeed; for example, fields saved but a failed
        // group gives false.
        if (!fieldsSaved || !groupSaved) {
            groupSaved = false;
        }
        betterYouMailGreetings.isLoading = groupSaved;
        this.greetings.runDelayed(1000);
    }
}
