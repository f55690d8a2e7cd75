/*
 * Touch listener that consumes every touch on its view, so nothing under it or after it receives
 * the event.
 */
package com.zendefen.BetterYouMailPro;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {
    final AudioPlayerController controller;

    TouchBlocker(AudioPlayerController controller) {
        this.controller = controller;
    }

    /**
     * The lint warning is suppressed because the listener consumes touches without calling
     * performClick.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
