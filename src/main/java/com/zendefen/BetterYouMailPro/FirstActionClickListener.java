/*
 * Click listener that asks the greetings activity to play the previous item; it keeps no state
 * besides the activity.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class FirstActionClickListener implements View.OnClickListener {
    final BetterYouMailGreetings greetings;

    FirstActionClickListener(BetterYouMailGreetings activity) {
        this.greetings = activity;
    }

    @Override
    public void onClick(View v) {
        greetings.playPrevious();
    }
}
