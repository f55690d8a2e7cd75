package com.zendefen.BetterYouMailPro;

/**
 * Toggles playback from the player's current state and swaps the button icon to the action the
 * next tap will take.
 */
class PlayPauseRunnable implements Runnable {
    final PlayPauseClickListener listener;

    PlayPauseRunnable(PlayPauseClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        if(this.listener.controller.isPlaying()) {
            this.listener.controller.pause(true);
            this.listener.controller.playButton.setImageResource(R.drawable.ic_player_play);
        } else {
            this.listener.controller.resume();
            this.listener.controller.playButton.setImageResource(R.drawable.ic_player_pause);
        }

    }
}
