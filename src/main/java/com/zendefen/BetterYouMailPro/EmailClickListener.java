package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Starts writing an e-mail to the address. Used by the contact cards of the contacts, main and history screens.
 */
class EmailClickListener implements View.OnClickListener {
    final Activity activity;
    final String address;

    EmailClickListener(ContactCardBuilder host, String address) {
        this(host.contacts, address);
    }

    EmailClickListener(EntryCardRunnable host, String address) {
        this(host.mail, address);
    }

    EmailClickListener(HistoryDetailsLoader parent, String address) {
        this(parent.history, address);
    }

    private EmailClickListener(Activity activity, String address) {
        this.activity = activity;
        this.address = address;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }
}
