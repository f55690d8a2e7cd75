package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Locale;

class UrlClickListener2 implements View.OnClickListener {

    final ContactCardBuilder host;

    final String url;

    UrlClickListener2(ContactCardBuilder builder, String s) {
        this.host = builder;
        this.url = s;
    }

    @Override
    public void onClick(View v) {
        String fullUrl = url;
        if(!fullUrl.toLowerCase(Locale.getDefault()).startsWith("http")) {
            fullUrl = "http://"+fullUrl;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl));
        host.contacts.startActivity(intent);
    }
}
