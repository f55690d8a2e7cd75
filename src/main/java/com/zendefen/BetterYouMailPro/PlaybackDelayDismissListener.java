/*
 * Runs when the playback delay dialog is dismissed, and does nothing if this entry is already the
 * file playing. On a successful load it applies state 1, resets the control visibility, may
 * autoplay, clears the loading flag and marks the entry as status 2 for the server. On a failed
 * load it resets the player, hides its shadow, retries and re-queues the download, then shows an
 * alert.
 */
package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;
import android.view.View;

class PlaybackDelayDismissListener implements DialogInterface.OnDismissListener {
    final PlaybackDelayRunnable parent;

    PlaybackDelayDismissListener(PlaybackDelayRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!App.callManager.isPlayingFile(parent.entry.id)) {
            if (App.callManager.load(parent.entry)) {
                // update play state
                App.callManager.applyState(1);
                App.callManager.setControlVisibility(0, 0, 0);

                // autoplay if enabled in settings and the flag is not set
                if (App.settings.autoPlay && !App.callManager.loading) {
                    App.callManager.resume();
                }

                // reset the playback flag
                App.callManager.loading = false;

                // update the entry status
                if (!"2".equals(parent.entry.status)) {
                    parent.entry.status = "2";
                    parent.entry.serverAction = "doStatus";
                    parent.mail.saveEntry(parent.entry);
                }
            } else {
                App.callManager.applyState(0);
                parent.mail.playerShadow.setVisibility(View.GONE);
                App.callManager.resetPlayer();
                App.folderHelper.retry(parent.entry.id);
                App.folderHelper.queueDownload(parent.entry, true);

                // show an error
                AlertDialogHelper.showAlert(parent.mail, "Download Error", "There was an unknown error downloading this message. Please try again.");
            }
        }
    }
}
