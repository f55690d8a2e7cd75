/*
 * Runs on its own thread when the loading switch changes. It sets the audio path to 1 when enabled
 * or to 0 when disabled, then asks the activity to post a refresh.
 */
package com.zendefen.BetterYouMailPro;

class AsyncToggleRunnable implements Runnable {
    final LoadingSwitchListener parent;
    final boolean enabled;

    AsyncToggleRunnable(LoadingSwitchListener parent, boolean enabled) {
        this.parent = parent;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        if (enabled) {
            App.audio.setAudioPath(1);
        } else {
            App.audio.setAudioPath(0);
        }
        parent.mail.postRefresh();
    }
}
