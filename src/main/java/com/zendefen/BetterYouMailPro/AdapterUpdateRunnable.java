/*
 * When run, marks the given id as the selected greeting in the list adapter, first stopping
 * playback if a greeting is active so the old selection's audio stops.
 */
package com.zendefen.BetterYouMailPro;

class AdapterUpdateRunnable implements Runnable {
    final BetterYouMailGreetings greetings;
    final String text;

    AdapterUpdateRunnable(BetterYouMailGreetings greetings, String text) {
        this.greetings = greetings;
        this.text = text;
    }

    public void run() {
        if (App.callManager != null && App.callManager.hasActiveGreeting()) {
            App.callManager.stop(true);
        }
        ((GreetingAdapter) this.greetings.recyclerView.getAdapter()).setSelectedId(this.text);
    }
}
