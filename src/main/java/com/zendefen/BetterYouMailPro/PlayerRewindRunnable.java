package com.zendefen.BetterYouMailPro;

class PlayerRewindRunnable implements Runnable {
    final CompletionListener listener;

    PlayerRewindRunnable(CompletionListener listener) {
        this.listener = listener;
    }

    public void run() {
        // Returns the player to position 0 and shows the play icon, ready for a restart.
        this.listener.controller.player.seekTo(0);
        this.listener.controller.seekBar.setProgress(this.listener.controller.player.getCurrentPosition());
        this.listener.controller.playButton.setImageResource(R.drawable.ic_player_play);
    }
}
