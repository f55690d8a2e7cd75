/*
 * Close button action for the phone transcript dialog: it clears the call manager's loading flag,
 * then dismisses the dialog.
 */
package com.zendefen.BetterYouMailPro;

class CloseTranscriptRunnable implements Runnable {
    final MessageOpenRunnable parent;

    CloseTranscriptRunnable(MessageOpenRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // The playback path resumes audio only while this flag is false, so clearing it here keeps
        // later autoplay from being skipped.
        App.callManager.loading = false;
        parent.mail.dismissDialog();
    }
}
