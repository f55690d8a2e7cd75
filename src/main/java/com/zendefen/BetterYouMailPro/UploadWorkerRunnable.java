/*
 * Background upload: creates a greeting when there is none or its id is empty, otherwise updates
 * it by id. It sends the editor's name and description with the encoded audio, which may be null.
 * The boolean result goes into isLoading for UploadFinishedListener.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

class UploadWorkerRunnable implements Runnable {
    final UploadGreetingRunnable parent;
    final String encodedAudio;

    UploadWorkerRunnable(UploadGreetingRunnable parent, String encodedAudio) {
        this.parent = parent;
        this.encodedAudio = encodedAudio;
    }

    public void run() {
        if (this.parent.greeting == null || TextUtils.isEmpty(this.parent.greeting.id)) {
            this.parent.greetings.isLoading = App.messageQueue.createGreeting(this.parent.greetings.nameEdit.getText().toString(), this.parent.greetings.descEdit.getText().toString(), this.encodedAudio);
        } else {
            this.parent.greetings.isLoading = App.messageQueue.updateGreeting(this.parent.greeting.id, this.parent.greetings.nameEdit.getText().toString(), this.parent.greetings.descEdit.getText().toString(), this.encodedAudio);
        }
        this.parent.greetings.runDelayed(1000);
    }
}
