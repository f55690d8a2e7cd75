/*
 * Posted by DownloadProgressTask when an entry download is queued; sets the player controller's
 * state on the UI thread.
 */
package com.zendefen.BetterYouMailPro;

class EntryDownloadDoneRunnable implements Runnable {
    final DownloadProgressTask task;

    EntryDownloadDoneRunnable(DownloadProgressTask task) {
        this.task = task;
    }

    public void run() {
        this.task.controller.applyState(2);
    }
}
