/*
 * Runs after playback completes: rewinds the player to the start, syncs the seek bar and restores
 * the play icon.
 */
package com.zendefen.BetterYouMailPro;

class PlayerRewindRunnable implements Runnable {
    final CompletionListener listener;

    PlayerRewindRunnable(CompletionListener listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.owner.player.seekTo(0);
        // The bar takes the player's reported position, not a constant 0.
        this.listener.owner.seekBar.setProgress(this.listener.owner.player.getCurrentPosition());
        this.listener.owner.playButton.setImageResource(R.drawable.ic_player_play);
    }
}
