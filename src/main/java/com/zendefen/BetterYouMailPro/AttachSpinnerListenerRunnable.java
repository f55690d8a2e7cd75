/*
 * Runnable that attaches a SpinnerSelectionListener3 to the greetings activity's audioSpinner;
 * until run() executes, picking a spinner row changes no audio route.
 */
package com.zendefen.BetterYouMailPro;

class AttachSpinnerListenerRunnable implements Runnable {
    final BetterYouMailGreetings greetings;

    AttachSpinnerListenerRunnable(BetterYouMailGreetings activity) {
        this.greetings = activity;
    }

    @Override
    public void run() {
        greetings.audioSpinner.setOnItemSelectedListener(new SpinnerSelectionListener3(this));
    }
}
