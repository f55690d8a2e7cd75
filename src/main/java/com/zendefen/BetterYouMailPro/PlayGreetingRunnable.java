/*
 * Plays a greeting unless it is already the file being played. Any other active greeting is
 * stopped first, then playGreeting prepares this one. On success the player goes to state 1 and
 * resumes at once only when auto-play is on and nothing is loading; on failure it returns to state
 * 0, hides the shadow, resets and shows an error.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class PlayGreetingRunnable implements Runnable {
    final BetterYouMailGreetings greetings;
    final YouMailGreeting greeting;

    PlayGreetingRunnable(BetterYouMailGreetings greetings, YouMailGreeting greeting) {
        this.greetings = greetings;
        this.greeting = greeting;
    }

    public void run() {
        if (!App.callManager.isPlayingFile(this.greeting.id)) {
            if (App.callManager.hasActiveGreeting()) {
                App.callManager.stop(false);
            }
            if (App.callManager.playGreeting(this.greeting)) {
                App.callManager.applyState(1);
                App.callManager.setControlVisibility(0, 0, 0);
                if (App.settings.autoPlay && !App.callManager.loading) {
                    App.callManager.resume();
                    return;
                }
                return;
            }
            App.callManager.applyState(0);
            this.greetings.playerShadow.setVisibility(View.GONE);
            App.callManager.resetPlayer();
            AlertDialogHelper.showAlert(this.greetings, "Download Error", "There was an unknown error downloading this greeting. Please try again.");
        }
    }
}
