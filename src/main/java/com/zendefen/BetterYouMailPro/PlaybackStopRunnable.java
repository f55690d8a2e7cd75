package com.zendefen.BetterYouMailPro;

class PlaybackStopRunnable implements Runnable {
    final SaveWorkerRunnable controller;

    PlaybackStopRunnable(SaveWorkerRunnable parent) {
        this.controller = parent;
    }

    @Override
    public void run() {
        // Sets the call manager active again; does nothing when there is none.
        if (App.callManager != null) App.callManager.setActive(true);
    }
}
