/*
 * Updates the media session for the main screen and, when it activates and no call is active, sets
 * playback state 2 and shows the default display.
 */
package com.zendefen.BetterYouMailPro;

class ServiceCheckRunnable implements Runnable {
    final BetterYouMail activity;

    ServiceCheckRunnable(BetterYouMail activity) {
        this.activity = activity;
    }

    public void run() {
        MediaSessionHelper.updateForState(this.activity, true);
        if(MediaSessionHelper.activate(this.activity)) {
            if(App.callManager == null || !App.callManager.isActive()) {
                MediaSessionHelper.setPlaybackState(2);
                MediaSessionHelper.showDefault();
            }
        }

    }
}
