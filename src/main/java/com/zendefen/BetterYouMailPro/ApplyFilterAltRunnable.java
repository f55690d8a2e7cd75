/*
 * Stops any audio that is playing, then marks the list entry whose id equals the stored query
 * string as selected in the message adapter.
 */
package com.zendefen.BetterYouMailPro;

class ApplyFilterAltRunnable implements Runnable {
    final BetterYouMail mail;
    final String query;

    ApplyFilterAltRunnable(BetterYouMail mail, String query) {
        this.mail = mail;
        this.query = query;
    }

    @Override
    public void run() {
        // The call manager may not exist yet, so it is checked for null before asking whether it
        // is playing.
        if (App.callManager != null && App.callManager.isPlaying()) {
            App.callManager.stop(true);
        }
        String msgId = query;
        ((YouMailEntryAdapter) mail.recyclerView.getAdapter()).setSelectedId(msgId);
    }
}
