/*
 * Runs when a clip finishes. It updates the play/pause notification, cancels that notification ten
 * seconds later on a separate thread, reverts audio, rewinds the view on the UI thread, marks the
 * media session paused and drops the wake lock.
 */
package com.zendefen.BetterYouMailPro;

import android.media.MediaPlayer;
import android.support.v4.media.session.PlaybackStateCompat;

class CompletionListener implements MediaPlayer.OnCompletionListener {
  final AudioPlayerController owner;

  CompletionListener(AudioPlayerController controller) {
    owner = controller;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    App.notificationHelper.notifyPlayPause(1, false);
    new Thread(new DelayedNotifyReset(this)).start();

    App.audio.revertAudio(true, true, false);

    // The rewind is posted only while the controller still holds a player.
    if (owner.player != null)
      owner.activity.runOnUiThread(new PlayerRewindRunnable(this));

    if (MediaSessionHelper.activate(owner.activity)) {
      MediaSessionHelper.setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
      // The default session display is restored only when the keyguard is not locked.
      if (!ConnectionStateUtil.isKeyguardLocked(owner.activity))
        MediaSessionHelper.showDefault();
    }
    App.setWakeLockHeld(-1);
  }
}
