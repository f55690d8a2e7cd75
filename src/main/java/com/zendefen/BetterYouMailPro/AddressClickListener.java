package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Shows the postal address on a map. Used by the contact cards of the contacts, main and history screens.
 */
class AddressClickListener implements View.OnClickListener {
    final Activity activity;
    final String address;

    AddressClickListener(ContactCardBuilder host, String address) {
        this(host.contacts, address);
    }

    AddressClickListener(EntryCardRunnable host, String address) {
        this(host.mail, address);
    }

    AddressClickListener(HistoryDetailsLoader parent, String address) {
        this(parent.history, address);
    }

    private AddressClickListener(Activity activity, String address) {
        this.activity = activity;
        this.address = address;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
    }
}
