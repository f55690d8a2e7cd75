/*
 * Stops playback and rebinds the shared call manager to the screen's main player view when a
 * manager exists, then stops recording in every case.
 */
package com.zendefen.BetterYouMailPro;

class SaveGreetingRunnable implements Runnable {
    final BetterYouMailGreetings greetings;

    SaveGreetingRunnable(BetterYouMailGreetings greetings) {
        this.greetings = greetings;
    }

    public void run() {
        if (App.callManager != null) {
            App.callManager.stop(true);
            App.callManager.bindViews(this.greetings.mainPlayerView);
        }
        this.greetings.stopRecording();
    }
}
