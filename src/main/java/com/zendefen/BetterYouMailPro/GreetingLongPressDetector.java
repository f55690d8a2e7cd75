/*
 * Runs on its own thread and waits 500 ms after a greeting row is pressed. If the press still
 * counts as a long press, it vibrates and posts GreetingLongPressDispatch.
 */
package com.zendefen.BetterYouMailPro;

import android.view.MotionEvent;
import android.view.View;

class GreetingLongPressDetector implements Runnable {
    final GreetingRowTouchListener listener;
    final View view;
    final MotionEvent event;

    GreetingLongPressDetector(GreetingRowTouchListener listener, View view, MotionEvent event) {
        this.listener = listener;
        this.view = view;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            // An interrupt ends the wait early, but the checks below still run.
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        if (view.isPressed() && !listener.revealed && System.currentTimeMillis() >= (listener.pressTime + 500)) {//avoids the long press being detected when moving to reveal the action layout
            App.vibrateDefault(listener.holder.owner.context);
            view.post(new GreetingLongPressDispatch(this));
        }
    }
}
