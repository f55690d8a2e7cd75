/*
 * Sets the play button to the pause icon; resume posts it to the UI thread once playback starts.
 */
package com.zendefen.BetterYouMailPro;

class ShowPauseIcon implements Runnable {
  final AudioPlayerController owner;

  ShowPauseIcon(AudioPlayerController controller) {
    owner = controller;
  }

  @Override
  public void run() {
    owner.playButton.setImageResource(R.drawable.ic_player_pause);
  }
}
