/*
 * Links the player's seek bar to playback: shows the bar's value as time, pauses while dragging
 * and seeks on release.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AudioPlayerController controller;

    SeekBarListener(AudioPlayerController controller) {
        this.controller = controller;
    }

    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // The bar value is used as milliseconds both here and in seekTo.
        this.controller.positionText.setText(DateFormatter.formatTimestamp(progress, "m:ss"));
    }

    public void onStartTrackingTouch(SeekBar bar) {
        if(this.controller.player != null) {
            this.controller.pause(false);
        }

    }

    /**
     * Release always resumes playback after seeking, even if it was paused before the drag; with
     * no player the bar snaps back to 0.
     */
    public void onStopTrackingTouch(SeekBar bar) {
        double position = bar.getProgress();
        if(this.controller.player != null) {
            this.controller.player.seekTo((int)position);
            this.controller.resume();
        } else {
            bar.setProgress(0);
        }

    }
}
