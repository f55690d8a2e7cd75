/*
 * Info button handler: inflates the greeting options row, binds its checkboxes to this greeting
 * with no heading, and shows the row in a dialog titled with the greeting name whose Close action
 * runs CloseInfoRunnable.
 */
package com.zendefen.BetterYouMailPro;

import android.view.LayoutInflater;
import android.view.View;

class GreetingInfoClickListener implements View.OnClickListener {
    final BetterYouMailGreetings greetings;
    final YouMailGreeting greeting;

    GreetingInfoClickListener(BetterYouMailGreetings greetings, YouMailGreeting greeting) {
        this.greetings = greetings;
        this.greeting = greeting;
    }

    public void onClick(View view) {
        View infoView = ((LayoutInflater) this.greetings.getSystemService("layout_inflater")).inflate(R.layout.info_row_greeting, null);
        this.greetings.bindCheckboxes(this.greeting, infoView, null);
        this.greetings.showDialog(this.greeting.name, infoView, "Close", new CloseInfoRunnable(this), null, null, null, null, null);
    }
}
