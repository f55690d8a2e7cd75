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
     * A click opens this greeting in the editor via editGreeting.
     */
    @Override public void onClick(View view) {
        greetings.editGreeting(greeting);
    }
}
