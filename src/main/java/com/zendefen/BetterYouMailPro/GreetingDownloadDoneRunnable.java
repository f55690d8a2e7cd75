/*
 * Posted by DownloadProgressTask when a greeting download is queued; sets the player controller's
 * state on the UI thread.
 */
package com.zendefen.BetterYouMailPro;

class GreetingDownloadDoneRunnable implements Runnable {
    final DownloadProgressTask task;

    GreetingDownloadDoneRunnable(DownloadProgressTask task) {
        this.task = task;
    }

    public void run() {
        this.task.controller.applyState(2);
    }
}
