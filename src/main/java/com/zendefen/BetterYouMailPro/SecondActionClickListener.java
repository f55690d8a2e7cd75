/*
 * Click listener that asks the greetings activity to play the next item; it keeps no state besides
 * the activity.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class SecondActionClickListener implements View.OnClickListener {
    final BetterYouMailGreetings greetings;

    SecondActionClickListener(BetterYouMailGreetings activity) {
        this.greetings = activity;
    }

    @Override
    public void onClick(View v) {
        greetings.playNext();
    }
}
