/*
 * Click handler for the stop button; calls the controller's stop with true.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class PlayerStopClickListener implements View.OnClickListener {
    final AudioPlayerController controller;

    PlayerStopClickListener(AudioPlayerController controller) {
        this.controller = controller;
    }

    public void onClick(View view) {
        this.controller.stop(true);
    }
}
