package com.zendefen.BetterYouMailPro;

class PlaybackStopRunnable implements Runnable {
    final SaveWorkerRunnable controller;

    PlaybackStopRunnable(SaveWorkerRunnable parent) {
        this.controller = parent;
    }

    @Override
    public void run() {
        // Stops the player and resets its state; does nothing when there is none.
        if (App.callManager != null) App.callManager.stop(true);
    }
}
