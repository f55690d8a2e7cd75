/*
 * Posted by GreetingRowTouchListener on ACTION_DOWN to set the row's pressed state on the view's
 * thread.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class GreetingPressedTrueRunnable implements Runnable {
    final GreetingRowTouchListener listener;
    final View view;

    GreetingPressedTrueRunnable(GreetingRowTouchListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        view.setPressed(true);
    }
}
