package com.zendefen.BetterYouMailPro;

class UpdateViewsRunnable implements Runnable {
    final BetterYouMailGreetings greetings;

    UpdateViewsRunnable(BetterYouMailGreetings greetings) {
        this.greetings = greetings;
    }

    public void run() {
        this.greetings.initViews2();
    }
}
