/*
 * Shows the footer button bar for a RelativeLayout: it looks up the separator in the setup
 * activity, then passes it, the content scroll view and the layout to
 * AlertDialogHelper.setFooterVisibility with true.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.RelativeLayout;

class ShowButtonBarRunnable implements Runnable {
    final BetterYouMailSetup setup;
    final RelativeLayout layout;

    ShowButtonBarRunnable(BetterYouMailSetup setup, RelativeLayout layout) {
        this.setup = setup;
        this.layout = layout;
    }
    @Override
    public void run() {
        View separator = setup.findViewById(R.id.btn_bar_separator);
        AlertDialogHelper.setFooterVisibility(setup.contentScroll, this.layout, separator, true);
    }
}
