/*
 * Checkbox handler for the stored "Ditched" contact group: checking assigns this greeting's id and
 * name, and unchecking resets the group to id "0" named "Default". Either way the group is saved
 * locally and passed to updateContacts with no field names.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.CheckBox;

class ContactGroupCheckListener implements View.OnClickListener {
    final BetterYouMailGreetings greetings;
    final YouMailGreeting greeting;

    ContactGroupCheckListener(BetterYouMailGreetings greetings, YouMailGreeting greeting) {
        this.greetings = greetings;
        this.greeting = greeting;
    }

    public void onClick(View view) {
        YouMailContactGroup group = App.messageStore.loadGroup("Ditched");
        if (((CheckBox) view).isChecked()) {
            group.greetingId = this.greeting.id;
            group.greetingName = this.greeting.name;
        } else {
            group.greetingId = "0";
            group.greetingName = "Default";
        }
        App.messageStore.saveGroup(group);
        this.greetings.updateContacts(null, group);
    }
}
