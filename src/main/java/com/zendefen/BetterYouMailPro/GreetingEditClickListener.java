package com.zendefen.BetterYouMailPro;

import android.view.View;

class GreetingEditClickListener implements View.OnClickListener {

    final BetterYouMailGreetings greetings;

    final YouMailGreeting greeting;

    GreetingEditClickListener(BetterYouMailGreetings g, YouMailGreeting _g) {
        this.greetings = g;
        this.greeting = _g;
    }

    /**
     * A click starts renaming this greeting via renameGreeting.
     */
    @Override public void onClick(View view) {
        greetings.renameGreeting(greeting);
    }
}
