/*
 * On click, fills the input with the entry's source number after stripNonDialChars is applied with
 * the pattern 0-9\* (digits and star) and false.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.EditText;

class PhoneNumberFillListener implements View.OnClickListener {
    final EntryCardRunnable host;
    final EditText input;

    PhoneNumberFillListener(EntryCardRunnable host, EditText text) {
        this.host = host;
        input = text;
    }

    @Override
    public void onClick(View view) {
        input.setText(ContactsSyncUtils.stripNonDialChars(host.entry.source, "0-9\\*", false));
    }
}
