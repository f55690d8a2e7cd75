package com.zendefen.BetterYouMailPro;

import android.view.View;

/**
 * Row click handler that asks to delete the bound greeting.
 */
class GreetingRowClickListener2 implements View.OnClickListener {
    final BetterYouMailGreetings greetings;
    final YouMailGreeting greeting;

    GreetingRowClickListener2(BetterYouMailGreetings greetings, YouMailGreeting greeting) {
        this.greetings = greetings;
        this.greeting = greeting;
    }

    public void onClick(View v) {
        this.greetings.confirmDelete(this.greeting);
    }
}
