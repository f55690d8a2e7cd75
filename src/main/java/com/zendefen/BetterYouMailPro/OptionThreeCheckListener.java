/*
 * Checkbox handler for stored greeting id "3": checking stores this greeting's id, unchecking
 * stores "0", and either way updateContacts receives only the field name "3" and no group.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.CheckBox;

class OptionThreeCheckListener implements View.OnClickListener {
    final BetterYouMailGreetings greetings;
    final YouMailGreeting greeting;

    OptionThreeCheckListener(BetterYouMailGreetings greetings, YouMailGreeting greeting) {
        this.greetings = greetings;
        this.greeting = greeting;
    }

    public void onClick(View view) {
        if (((CheckBox) view).isChecked()) {
            App.mediaHelper.store.setGreetingId("3", this.greeting.id);
        } else {
            App.mediaHelper.store.setGreetingId("3", "0");
        }
        this.greetings.updateContacts(new String[]{"3"}, null);
    }
}
