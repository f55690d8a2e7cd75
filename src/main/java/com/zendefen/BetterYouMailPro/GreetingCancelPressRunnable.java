/*
 * Posted by GreetingRowTouchListener on ACTION_CANCEL to clear the greeting row's pressed state on
 * the view's thread.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class GreetingCancelPressRunnable implements Runnable {
    final GreetingRowTouchListener listener;
    final View view;

    GreetingCancelPressRunnable(GreetingRowTouchListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        view.setPressed(false);
    }
}
