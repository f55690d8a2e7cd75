/*
 * Runnable that shows a player position and duration on the seek bar; the values are captured when
 * it is built.
 */
package com.zendefen.BetterYouMailPro;

class ProgressUpdateRunnable implements Runnable {
    final AudioPlayerController controller;
    final int progress;
    final int max;

    ProgressUpdateRunnable(AudioPlayerController controller, int progress, int max) {
        this.controller = controller;
        this.progress = progress;
        this.max = max;
    }

    public void run() {
        this.controller.seekBar.setProgress(this.progress);
        this.controller.seekBar.setMax(this.max);
    }
}
