package com.zendefen.BetterYouMailPro;

import android.view.View;

class PlayMessageRunnable implements Runnable {
    final BetterYouMail mail;
    final YouMailEntry entry;

    PlayMessageRunnable(BetterYouMail mail, YouMailEntry entry) {
        this.mail = mail;
        this.entry = entry;
    }

    @Override
    public void run() {
        // Same flow as PlaybackDelayDismissListener, but the player controls are not all shown after a
        // successful load.
        if (!App.callManager.isPlayingFile(entry.id)) {
            if (App.callManager.load(entry)) {
                // update play state
                App.callManager.applyState(1);

                // autoplay if enabled in settings and the flag is not set
                if (App.settings.autoPlay && !App.callManager.loading) {
                    App.callManager.resume();
                }

                // reset the playback flag
                App.callManager.loading = false;

                // update the entry status
                if (!"2".equals(entry.status)) {
                    entry.status = "2";
                    entry.serverAction = "doStatus";
                    mail.saveEntry(entry);
                }
            } else {
                // On failure, this clears the play state, hides the player and removes the entry's
                // audio before alerting.
                App.callManager.applyState(0);
                mail.playerShadow.setVisibility(View.GONE);
                App.callManager.resetPlayer();
                App.folderHelper.retry(entry.id);
                App.folderHelper.queueDownload(entry, true);

                // show an error
                AlertDialogHelper.showAlert(mail, "Download Error", "There was an unknown error downloading this message");
            }
        }
    }
}
