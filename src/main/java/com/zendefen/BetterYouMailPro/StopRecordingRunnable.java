/*
 * Stops the recorder, asks loadTask to cancel without interrupting its thread, and stops any
 * playback, in that order.
 */
package com.zendefen.BetterYouMailPro;

class StopRecordingRunnable implements Runnable {
    final BetterYouMailGreetings greetings;

    StopRecordingRunnable(BetterYouMailGreetings activity) {
        this.greetings = activity;
    }

    @Override
    public void run() {
        greetings.stopRecording();
        greetings.loadTask.cancel(false);
        if (App.callManager != null) App.callManager.stop(true);
    }
}
