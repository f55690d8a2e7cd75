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
        // Same flow as PlaybackDelayDismissListener, but progress is not reset to zero after a
        // successful load.
        if (!App.callManager.isLoaded(entry.id)) {
            if (App.callManager.load(entry)) {
                // update play state
                App.callManager.setPlayState(1);

                // autoplay if enabled in settings and the flag is not set
                if (App.settings.autoPlay && !App.callManager.context) {
                    App.callManager.play();
                }

                // reset the playback flag
                App.callManager.context = false;

                // update the entry status
                if (!"2".equals(entry.status)) {
                    entry.status = "2";
                    entry.serverAction = "doStatus";
                    mail.saveEntry(entry);
                }
            } else {
                // On failure, this clears the play state, hides the player and removes the entry's
                // audio before alerting.
                App.callManager.setPlayState(0);
                mail.playerShadow.setVisibility(View.GONE);
                App.callManager.reset();
                App.folderHelper.removeAudio(entry.id);
                App.folderHelper.updateEntry(entry, true);

                // show an error
                UiUtils.showAlert(mail, "Download Error", "There was an unknown error downloading this message");
            }
        }
    }
}
