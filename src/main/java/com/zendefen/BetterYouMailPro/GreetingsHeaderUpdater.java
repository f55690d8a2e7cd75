package com.zendefen.BetterYouMailPro;

import android.support.v4.view.MenuItemCompat;

class GreetingsHeaderUpdater implements Runnable {

    final BetterYouMailGreetings greetings;

    GreetingsHeaderUpdater(BetterYouMailGreetings g) {
        this.greetings = g;
    }

    @Override
    public void run() {
        if(greetings.audioMenuItem != null) {
            // The spinner is used only when audio is enabled in settings, available and enabled.
            // Otherwise a checkbox is used, checked when mode is 1.
            if(App.settings.bluetooth.enabled && App.audio.isBluetoothEnabled() && App.audio.hasBluetoothHeadset(false)) {
                MenuItemCompat.setActionView(greetings.audioMenuItem, greetings.audioSpinner);
                ((IconLabelAdapter) greetings.audioSpinner.getAdapter()).setItems(App.audio.getRouteLabels());
                int selected;
                // Mode to item: 0, 2, 4 and 5 map to item 0; mode 3 maps to item 2; any other
                // mode, 1 included, maps to item 1.
                if (App.audio.audioPath == 0 || App.audio.audioPath == 2 || App.audio.audioPath == 5 || App.audio.audioPath == 4) {
                    selected = 0;
                } else if (App.audio.audioPath == 3) {
                    selected = 2;
                } else {
                    selected = 1;
                }
                greetings.audioSpinner.setSelection(selected);
                // Both action views get the same fixed 72dp width.
                greetings.audioSpinner.getLayoutParams().width = App.dpToPx(greetings, 72.0);
            } else {
                MenuItemCompat.setActionView(greetings.audioMenuItem, greetings.audioCheckBox);
                greetings.audioCheckBox.setChecked(App.audio.audioPath == 1);
                greetings.audioCheckBox.getLayoutParams().width = App.dpToPx(greetings, 72.0);
            }
        }
    }
}
