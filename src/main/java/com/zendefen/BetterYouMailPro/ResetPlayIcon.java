/*
 * Sets the play button to the play icon; resetPlayer posts it to the UI thread whenever the player
 * is reset.
 */
package com.zendefen.BetterYouMailPro;

class ResetPlayIcon implements Runnable {
  final AudioPlayerController owner;

  ResetPlayIcon(AudioPlayerController controller) {
    owner = controller;
  }

  @Override
  public void run() {
    owner.playButton.setImageResource(R.drawable.ic_player_play);
  }
}
