package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Reverse-lookup button of a history row whose caller is no contact: opens the reverse phone
 * lookup for the caller's number in a browser.
 */
class ReverseLookupClickListener3 implements View.OnClickListener {
    final BetterYouMailHistory history;
    final YouMailHistEntry entry;

    ReverseLookupClickListener3(BetterYouMailHistory history, YouMailHistEntry entry) {
        this.history = history;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        String number = Uri.encode(ContactsSyncUtils.stripNonDialChars(entry.source, "0-9\\*", false));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.reversephonelookup.com/results.php?phone=" + number));
        webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        history.startActivity(webIntent);
    }
}
