/*
 * Writes a duration in milliseconds into the duration text as m:ss; playInternal posts it to that
 * view.
 */
package com.zendefen.BetterYouMailPro;

class DurationUpdater implements Runnable {
  final int duration;
  final AudioPlayerController owner;

  DurationUpdater(AudioPlayerController controller, int dur) {
    owner = controller;
    duration = dur;
  }

  @Override
  public void run() {
    owner.durationText.setText(DateFormatter.formatTimestamp(duration, "m:ss"));
  }
}
