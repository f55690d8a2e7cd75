/*
 * On click, fills the input field with the caller name of the entry held by the host
 * EntryCardRunnable.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.EditText;

class ValueFillListener implements View.OnClickListener {
    final EntryCardRunnable host;
    final EditText input;

    ValueFillListener(EntryCardRunnable host, EditText text) {
        this.host = host;
        input = text;
    }

    @Override
    public void onClick(View view) {
        input.setText(host.entry.callerName);
    }
}
