/*
 * Mirrors the useLed check box into App.settings.notification and updates the LED panel and color
 * radio group to match; nothing is saved here.
 */
package com.zendefen.BetterYouMailPro;

import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

class LedToggleListener
    implements CompoundButton.OnCheckedChangeListener
{
    final BetterYouMailSettings settings;
    final View ledPanel;
    final RadioGroup ledGroup;

    LedToggleListener(BetterYouMailSettings settings, View ledPanel, RadioGroup ledGroup)
    {
        this.settings = settings;
        this.ledPanel = ledPanel;
        this.ledGroup = ledGroup;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        App.settings.notification.useLed = isChecked;

        // Checked hides the panel and checks the button for the stored color. A color other than
        // blue, red, green, white or yellow leaves the group's selection unchanged.
        if (isChecked)
        {
            ledPanel.setVisibility(View.GONE);

            if (App.settings.notification.ledColor == Color.BLUE)
                ledGroup.check(R.id.led_not_blue);
            else if (App.settings.notification.ledColor == Color.RED)
                ledGroup.check(R.id.led_not_red);
            else if (App.settings.notification.ledColor == Color.GREEN)
                ledGroup.check(R.id.led_not_green);
            else if (App.settings.notification.ledColor == Color.WHITE)
                ledGroup.check(R.id.led_not_white);
            else if (App.settings.notification.ledColor == Color.YELLOW)
                ledGroup.check(R.id.led_not_yellow);
        }
        else
        {
            // Unchecked shows the panel and clears the group, so getCheckedRadioButtonId then
            // returns -1.
            ledPanel.setVisibility(View.VISIBLE);
            ledGroup.clearCheck();
        }
    }
}
