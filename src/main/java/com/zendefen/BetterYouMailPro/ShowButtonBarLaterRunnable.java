/*
 * Shows the footer button bar: it finds the separator in the setup activity and hands it, the
 * content scroll view and the held view to AlertDialogHelper.setFooterVisibility with true.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class ShowButtonBarLaterRunnable implements Runnable {
    final BetterYouMailSetup setup;
    final View view;

    ShowButtonBarLaterRunnable(BetterYouMailSetup setup, View view) {
        this.setup = setup;
        this.view = view;
    }
    @Override
    public void run()  {
        View separator = setup.findViewById(R.id.btn_bar_separator);
        AlertDialogHelper.setFooterVisibility(setup.contentScroll, this.view, separator, true);
    }
}
