/*
 * Stops current playback if there is any, then passes the stored query string to the list adapter
 * as the id of the selected entry.
 */
package com.zendefen.BetterYouMailPro;

class ApplyFilterRunnable implements Runnable {
    final BetterYouMail mail;
    final String query;

    ApplyFilterRunnable(BetterYouMail mail, String query) {
        this.mail = mail;
        this.query = query;
    }

    @Override
    public void run() {
        // Playback is only stopped when a call manager exists and is actually playing.
        if (App.callManager != null && App.callManager.isPlaying()) {
            App.callManager.stop(true);
        }
        String msgId = query;
        ((YouMailEntryAdapter) mail.recyclerView.getAdapter()).setSelectedId(msgId);
    }
}
