package com.zendefen.BetterYouMailPro;

import android.view.View;

class SyncCancelClickListener implements View.OnClickListener {

    final BetterYouMailContacts contacts;

    SyncCancelClickListener(BetterYouMailContacts c) {
        this.contacts = c;
    }

    @Override
    public void onClick(View view) {
        try {
            if (contacts.uploadTask != null) {
                // cancel(false) does not interrupt the running thread.
                contacts.uploadTask.cancel(false);
            }
            // Any exception from cancel or dismiss is swallowed, so the click can never crash.
            contacts.uploadDialog.dismiss();
        } catch (Exception ignored) {}
    }
}
