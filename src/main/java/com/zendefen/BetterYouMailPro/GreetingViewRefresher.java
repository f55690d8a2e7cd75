/*
 * Matches the greetings toolbar to the device and the current selection. On tablets it shows the
 * spacer, and shows edit and delete only for a selected greeting whose source isn't "11". On other
 * devices it hides the spacer, edit and delete.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

class GreetingViewRefresher implements Runnable {
    final BetterYouMailGreetings greetings;

    GreetingViewRefresher(BetterYouMailGreetings activity) {
        this.greetings = activity;
    }

    @Override
    public void run() {
        if (App.isTablet(greetings)) {
            YouMailGreeting greeting = null;
            if ((greetings.recyclerView != null) && (greetings.recyclerView.getAdapter() != null))
                greeting = ((GreetingAdapter) greetings.recyclerView.getAdapter()).getSelectedGreeting();
            // pad adds 96 dp to the reserved space when edit and delete are visible.
            int pad = 0;
            if (greeting == null) {
                greetings.editMenuItem.setVisible(false);
                greetings.deleteMenuItem.setVisible(false);
            } else if ("11".equals(greeting.source)) {
                greetings.editMenuItem.setVisible(false);
                greetings.deleteMenuItem.setVisible(false);
            } else {
                pad = 96;
                greetings.editMenuItem.setVisible(true);
                greetings.deleteMenuItem.setVisible(true);
            }
            View v = android.support.v4.view.MenuItemCompat.getActionView(greetings.spacerMenuItem);
            // Without an action view only the visibility changes and the width is left alone.
            if (v != null) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                // Width is the display dimension minus (340 + pad) dp; e.g. a 1280 px display at 2
                // px per dp with both items shown gives 1280 - 872 = 408 px.
                params.width = App.getDisplayDimension(greetings) - App.dpToPx(greetings, 340 + pad);
            }
            greetings.spacerMenuItem.setVisible(true);
        } else {
            greetings.spacerMenuItem.setVisible(false);
            greetings.editMenuItem.setVisible(false);
            greetings.deleteMenuItem.setVisible(false);
        }
    }
}
