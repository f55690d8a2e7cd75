/*
 * Saves the LED color picked in a radio group. The checked button id maps to one of five Color
 * constants, then the notification settings are saved, the result is set to -1 and the dialog is
 * reset.
 */
package com.zendefen.BetterYouMailPro;

import android.graphics.Color;
import android.widget.RadioGroup;

class LedColorSaveRunnable implements Runnable
{
    final BetterYouMailSettings settings;
    final RadioGroup group;

    LedColorSaveRunnable(BetterYouMailSettings settings, RadioGroup group)
    {
        this.settings = settings;
        this.group = group;
    }

    @Override
    public void run()
    {
        int selectedId = group.getCheckedRadioButtonId();

        // When no listed button is checked, for example when getCheckedRadioButtonId returns -1
        // for an empty selection, ledColor keeps its old value but the settings are still saved.
        if (selectedId == R.id.led_not_blue)
            App.settings.notification.ledColor = Color.BLUE;
        else if (selectedId == R.id.led_not_red)
            App.settings.notification.ledColor = Color.RED;
        else if (selectedId == R.id.led_not_green)
            App.settings.notification.ledColor = Color.GREEN;
        else if (selectedId == R.id.led_not_white)
            App.settings.notification.ledColor = Color.WHITE;
        else if (selectedId == R.id.led_not_yellow)
            App.settings.notification.ledColor = Color.YELLOW;

        App.settings.notification.saveSettings();
        settings.setResult(-1);
        settings.resetDialog();
    }
}
