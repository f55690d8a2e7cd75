/*
 * Shows the footer button bar: it looks up the bar separator in the setup activity, then passes
 * it, the content scroll view and the held view to AlertDialogHelper.setFooterVisibility with
 * true.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class ShowButtonBarDelayedRunnable implements Runnable {
    final BetterYouMailSetup setup;
    final View view;

    ShowButtonBarDelayedRunnable(BetterYouMailSetup setup, View view) {
        this.setup = setup;
        this.view = view;
    }
    @Override
    public void run() {
        View separator = setup.findViewById(R.id.btn_bar_separator);
        AlertDialogHelper.setFooterVisibility(setup.contentScroll, this.view, separator, true);
    }
}
