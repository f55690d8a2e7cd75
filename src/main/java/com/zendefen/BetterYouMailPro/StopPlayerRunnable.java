package com.zendefen.BetterYouMailPro;

class StopPlayerRunnable implements Runnable {
    final BetterYouMail mail;

    StopPlayerRunnable(BetterYouMail mail) {
        this.mail = mail;
    }

    /**
     * Stops playback of the entry being moved away and resets the player.
     */
    @Override
    public void run() {
        if (App.callManager != null) {
            App.callManager.stop(true);
        }
    }
}
