package com.zendefen.BetterYouMailPro;

class PlayGreetingRunnable implements Runnable {
    final BetterYouMailGreetings greetings;
    final YouMailGreeting greeting;

    PlayGreetingRunnable(BetterYouMailGreetings greetings, YouMailGreeting greeting) {
        this.greetings = greetings;
        this.greeting = greeting;
    }

    public void run() {
        // Does nothing when this greeting is already cached.
        if (!App.player.isCached(this.greeting.id)) {
            if (App.player.hasActiveGreeting()) {
                App.player.setActive(false);
            }
            // After a successful load the player shows as ready. It plays at once only if
            // auto-play is on and not suppressed.
            if (App.player.loadGreeting(this.greeting)) {
                App.player.setPlaybackState(1);
                App.player.setViewVisibility(0, 0, 0);
                if (App.prefs.autoPlay && !App.player.suppressAutoPlay) {
                    App.player.play();
                    return;
                }
                return;
            }
            // When the load fails, the player is reset and its shadow hidden before the alert
            // appears.
            App.player.setPlaybackState(0);
            this.greetings.playerShadow.setVisibility(8);
            App.player.reset();
            UiUtils.showAlert(this.greetings, "Download Error", "There was an unknown error downloading this greeting. Please try again.");
        }
    }
}
