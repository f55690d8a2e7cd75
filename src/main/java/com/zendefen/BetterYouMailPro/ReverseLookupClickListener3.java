package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Reverse-lookup button of a history row, and "Reverse Lookup" of the main list's overflow, for a
 * caller who is no contact: opens the reverse phone lookup for the caller's number in a browser.
 */
class ReverseLookupClickListener3 implements View.OnClickListener {
    final Activity activity;
    final String source;

    ReverseLookupClickListener3(Activity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void onClick(View view) {
        String number = Uri.encode(ContactsSyncUtils.stripNonDialChars(source, "0-9\\*", false));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.reversephonelookup.com/results.php?phone=" + number));
        webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(webIntent);
    }
}
