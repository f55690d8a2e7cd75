/*
 * Click handler that moves the main screen on to its next entry.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class MainClickListener implements View.OnClickListener {
    final BetterYouMail activity;

    MainClickListener(BetterYouMail activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.showNextEntry();
    }
}
