package com.zendefen.BetterYouMailPro;

class ShowLoadingRunnable implements Runnable {
    final RefreshGreetingsTask task;

    ShowLoadingRunnable(RefreshGreetingsTask parent) {
        this.task = parent;
    }

    @Override
    public void run() {
        // Stops the player and resets its state while refreshing; no-op without one.
        if (App.callManager != null) App.callManager.stop(true);
    }
}
