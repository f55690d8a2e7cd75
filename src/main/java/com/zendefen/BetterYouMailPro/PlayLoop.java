package com.zendefen.BetterYouMailPro;

/**
 * Runs the progress loop on its own thread. The same instance is reused for every thread, so run
 * resets its fields first.
 */
class PlayLoop implements Runnable {
  final AudioPlayerController owner;
  private boolean audioRouted;
  private int lastPosition;
  private int stuckCount;

  PlayLoop(AudioPlayerController controller) {
    owner = controller;
    lastPosition = 0;
    stuckCount = 0;
  }

  // Updates the seek bar while the player is playing.
  @Override
  public void run() {
    owner.stopPlaying = false;
    lastPosition = 0;
    stuckCount = 0;
    audioRouted = false;
    App.notificationHelper.notifyPlayPause(0, false);
    // The loop has no sleep. It ends when stopPlaying is set or the player stops.
    while (!owner.stopPlaying && owner.player.isPlaying()) {
      int pos = owner.player.getCurrentPosition();

      // Detects when the player is stuck at the same position.
      if (pos == lastPosition)
        stuckCount++;
      else
        stuckCount = 0;
      if (App.settings.restartIfStuck && stuckCount > 20)
        break;
      lastPosition = pos;

      // Re-applies the stored volume once per playback when the route is Bluetooth SCO (3).
      if (!audioRouted && App.audio.detectCurrentPath() == 3
        && owner.player.isPlaying())
      {
        audioRouted = true;
        App.audio.restoreVolume(true);
      }

      owner.seekBar.setProgress(pos);
    }

    AppLogger.logMessage("BetterYouMailYP", "-*-* PlayThread  exiting, stopPlaying="+ owner.stopPlaying);
    // Restarts only after a stall, never after a requested stop, resuming at the last position in
    // ms.
    if (App.settings.restartIfStuck && stuckCount > 20 && !owner.stopPlaying) {
      AppLogger.logMessage("BetterYouMailYP", "-*-* PlayThread  restarting");
      owner.restart(true, lastPosition);
    }
  }
}
