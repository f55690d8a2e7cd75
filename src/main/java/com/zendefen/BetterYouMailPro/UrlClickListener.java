package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Locale;

class UrlClickListener implements View.OnClickListener {
    final EntryCardRunnable host;
    final String url;

    UrlClickListener(EntryCardRunnable host, String url) {
        this.host = host;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        String url = this.url;
        if (!url.toLowerCase(Locale.getDefault()).startsWith("http")) {
            url = "http://" + url;
        }
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        host.mail.startActivity(i);
    }
}
