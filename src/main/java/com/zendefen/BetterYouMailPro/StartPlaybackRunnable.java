package com.zendefen.BetterYouMailPro;

class StartPlaybackRunnable implements Runnable {
    final BetterYouMailGreetings greetings;
    final YouMailGreeting greeting;

    StartPlaybackRunnable(BetterYouMailGreetings greetings, YouMailGreeting greeting) {
        this.greetings = greetings;
        this.greeting = greeting;
    }

    public void run() {
        // Hands the greeting to the shared player to start playback.
        App.callManager.startPlayback(this.greeting);
    }
}
