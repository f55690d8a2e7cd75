/*
 * Runnable that resets the controller's download progress bar to 0.
 */
package com.zendefen.BetterYouMailPro;

class ProgressResetRunnable implements Runnable {
    final AudioPlayerController controller;

    ProgressResetRunnable(AudioPlayerController controller) {
        this.controller = controller;
    }

    public void run() {
        this.controller.downloadProgress.setProgress(0);
    }
}
