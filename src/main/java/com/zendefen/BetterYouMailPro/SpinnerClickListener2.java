/*
 * Click listener that forwards a tap on another view to the held Spinner by calling its
 * performClick, which runs the spinner's own click handling.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.Spinner;

/**
 * Opens the spinner when the view is clicked
 */
class SpinnerClickListener2 implements View.OnClickListener {
    final BetterYouMailSettings settings;
    final Spinner spinner;

    SpinnerClickListener2(BetterYouMailSettings settings, Spinner spinner) {
        this.settings = settings;
        this.spinner = spinner;
    }

    @Override
    public void onClick(View view) {
        spinner.performClick();
    }
}
