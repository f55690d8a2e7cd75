/*
 * Click handler for the player's play/pause button; the toggle itself runs as a Runnable on the UI
 * thread.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final AudioPlayerController controller;

    PlayPauseClickListener(AudioPlayerController controller) {
        this.controller = controller;
    }

    public void onClick(View view) {
        this.controller.activity.runOnUiThread(new PlayPauseRunnable(this));
    }
}
