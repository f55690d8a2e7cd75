/*
 * Handles MediaPlayer errors by logging the codes, updating the media session when it can be
 * activated, and stopping the controller.
 */
package com.zendefen.BetterYouMailPro;

import android.media.MediaPlayer;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final AudioPlayerController controller;

    PlayerErrorListener(AudioPlayerController controller) {
        this.controller = controller;
    }

    public boolean onError(MediaPlayer player, int what, int extra) {
        AppLogger.logMessage("BetterYouMailYP", "_+ m_OnErrorListener, what=" + what + ", extra=" + extra);
        if(MediaSessionHelper.activate(this.controller.activity)) {
            MediaSessionHelper.setPlaybackState(4);
            MediaSessionHelper.showDefault();
        }

        this.controller.stop(false);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true;
    }
}
