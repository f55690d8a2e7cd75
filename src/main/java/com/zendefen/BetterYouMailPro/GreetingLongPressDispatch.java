/*
 * Runs on the view's thread: clears the pressed state, rewrites the captured event's action to
 * ACTION_UP and calls the holder's onLongClick.
 */
package com.zendefen.BetterYouMailPro;

import android.view.MotionEvent;

class GreetingLongPressDispatch implements Runnable {
    final GreetingLongPressDetector task;

    GreetingLongPressDispatch(GreetingLongPressDetector task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.view.setPressed(false);
        task.event.setAction(MotionEvent.ACTION_UP);
        task.listener.holder.onLongClick(task.listener.holder.itemView);
    }
}
