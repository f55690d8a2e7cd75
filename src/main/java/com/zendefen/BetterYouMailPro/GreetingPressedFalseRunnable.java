/*
 * Posted by GreetingRowTouchListener on each move past the swipe start distance, clearing the
 * row's pressed highlight on the view's thread.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class GreetingPressedFalseRunnable implements Runnable {
    final GreetingRowTouchListener listener;
    final View view;

    GreetingPressedFalseRunnable(GreetingRowTouchListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        view.setPressed(false);
    }
}
