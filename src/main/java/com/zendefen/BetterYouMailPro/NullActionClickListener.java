/*
 * Click listener that opens the record view in the greetings activity with a null argument; it
 * keeps no state of its own.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class NullActionClickListener implements View.OnClickListener {
    final BetterYouMailGreetings greetings;

    NullActionClickListener(BetterYouMailGreetings activity) {
        this.greetings = activity;
    }

    @Override
    public void onClick(View v) {
        greetings.showRecordView(null);
    }
}
