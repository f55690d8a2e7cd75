/*
 * Sets the play button to the play icon; pause posts it to the UI thread even when nothing was
 * playing.
 */
package com.zendefen.BetterYouMailPro;

class ShowPlayIcon implements Runnable {
  final AudioPlayerController owner;

  ShowPlayIcon(AudioPlayerController controller) {
    owner = controller;
  }

  @Override
  public void run() {
    owner.playButton.setImageResource(R.drawable.ic_player_play);
  }
}
