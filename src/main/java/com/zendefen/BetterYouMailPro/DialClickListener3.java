package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class DialClickListener3 implements View.OnClickListener {

    final ContactCardBuilder host;

    final String number;

    DialClickListener3(ContactCardBuilder builder, String s) {
        this.host = builder;
        this.number = s;
    }

    @Override
    public void onClick(View v) {
        // The stripped number only decides whether anything dialable remains; the tel: URI is
        // built from the unstripped number.
        String dialNumber = ContactsSyncUtils.stripNonDialChars(number, null, false);
        // If nothing dialable is left after stripping, a toast is shown and no activity is
        // launched.
        if(dialNumber.length() == 0) {
            Toast.makeText(host.contacts, "Can't dial "+number, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+number));
            host.contacts.startActivity(intent);
        }
    }
}
