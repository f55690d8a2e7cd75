/*
 * Click listener that sets boldSelection on the spinner's adapter and then opens the spinner, so
 * ContactGreetingSpinnerListener acts on the next pick.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.Spinner;

class SpinnerOpenClickListener implements View.OnClickListener {
    final BetterYouMailHistory history;
    final Spinner spinner;

    SpinnerOpenClickListener(BetterYouMailHistory activity, Spinner spinner) {
        history = activity;
        this.spinner = spinner;
    }

    @Override
    public void onClick(View v) {
        ((PlaceholderSpinnerAdapter) spinner.getAdapter()).boldSelection = true;
        spinner.performClick();
    }
}
