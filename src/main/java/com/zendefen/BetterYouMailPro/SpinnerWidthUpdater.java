package com.zendefen.BetterYouMailPro;

import android.view.ViewGroup;
import android.widget.Spinner;

/**
 * Sizes both spinners from the current display dimension. As a Runnable it can be posted to run
 * after the views exist.
 */
class SpinnerWidthUpdater implements Runnable {

    final ContactCardBuilder host;

    final Spinner firstSpinner;

    final Spinner secondSpinner;

    SpinnerWidthUpdater(ContactCardBuilder builder, Spinner first, Spinner second) {
        this.host = builder;
        this.firstSpinner = first;
        this.secondSpinner = second;
    }

    @Override
    public void run() {
        // Above 640dp each spinner gets a fixed 300dp width; at or below that, each fills its
        // parent.
        if(App.getDisplayDimension(host.contacts) > App.dpToPx(host.contacts, 640.0)) {
            firstSpinner.getLayoutParams().width = App.dpToPx(host.contacts, 300.0);
            secondSpinner.getLayoutParams().width = App.dpToPx(host.contacts, 300.0);
        } else {
            firstSpinner.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            secondSpinner.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // Changing layout params alone does not re-measure the view; requestLayout applies the new
        // widths.
        firstSpinner.requestLayout();
        secondSpinner.requestLayout();
    }
}
