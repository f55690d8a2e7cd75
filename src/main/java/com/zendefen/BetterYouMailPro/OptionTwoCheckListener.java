/*
 * Checkbox handler for stored greeting id "2": checking sets it to this greeting's id, unchecking
 * resets it to "0", and in both cases only field "2" is passed to updateContacts.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.CheckBox;

class OptionTwoCheckListener implements View.OnClickListener {
    final BetterYouMailGreetings greetings;
    final YouMailGreeting greeting;

    OptionTwoCheckListener(BetterYouMailGreetings greetings, YouMailGreeting greeting) {
        this.greetings = greetings;
        this.greeting = greeting;
    }

    public void onClick(View view) {
        if (((CheckBox) view).isChecked()) {
            App.mediaHelper.store.setGreetingId("2", this.greeting.id);
        } else {
            App.mediaHelper.store.setGreetingId("2", "0");
        }
        this.greetings.updateContacts(new String[]{"2"}, null);
    }
}
