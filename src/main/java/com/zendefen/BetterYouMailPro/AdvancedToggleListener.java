/*
 * Keeps the alert controls of the notification settings screen in step with one master check box.
 * Each change is written to App.settings.notification.enableAlerts, and every dependent control is
 * enabled or disabled with it. When alerts turn on, the LED radio group is rebuilt from the stored
 * LED color, depending on whether passCheck is ticked. When they turn off, the LED panel is shown
 * and its selection cleared. Nothing is saved here, so the flag only changes in memory.
 */
package com.zendefen.BetterYouMailPro;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

class AdvancedToggleListener
    implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Supplies ringtoneLabel, which is reached through the screen rather than held in a field of
     * its own.
     */
    final BetterYouMailSettings settings;
    final CheckBox mainCheck;
    final TextView mainLabel;
    /**
     * May be null, so it and subLabel are only touched after a null check; subLabel is expected to
     * be present whenever subCheck is.
     */
    final CheckBox subCheck;
    final TextView subLabel;
    final ImageButton editButton;
    final TextView statusText;
    final View ledPanel;
    final RadioGroup ledGroup;
    final CheckBox userCheck;
    final CheckBox passCheck;

    AdvancedToggleListener(BetterYouMailSettings settings,
                           CheckBox mainCheck, TextView mainLabel,
                           CheckBox subCheck, TextView subLabel,
                           CheckBox userCheck, CheckBox passCheck,
                           ImageButton editButton, TextView statusText,
                           View ledPanel, RadioGroup ledGroup)
    {
        this.settings = settings;
        this.mainCheck = mainCheck;
        this.mainLabel = mainLabel;
        this.subCheck = subCheck;
        this.subLabel = subLabel;
        this.editButton = editButton;
        this.statusText = statusText;
        this.ledPanel = ledPanel;
        this.ledGroup = ledGroup;
        this.userCheck = userCheck;
        this.passCheck = passCheck;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        App.settings.notification.enableAlerts = isChecked;
        mainCheck.setEnabled(isChecked);
        mainLabel.setEnabled(isChecked);
        if (subCheck != null)
        {
            subCheck.setEnabled(isChecked);
            subLabel.setEnabled(isChecked);
        }
        userCheck.setEnabled(isChecked);
        passCheck.setEnabled(isChecked);

        if (isChecked)
        {
            editButton.setEnabled(true);
            settings.ringtoneLabel.setEnabled(true);
            statusText.setEnabled(true);

            // Uses the same mapping as LedToggleListener: with passCheck ticked the panel is
            // hidden and the radio button for the stored color is checked. A color outside the
            // five leaves the group's selection as it was.
            if (passCheck.isChecked())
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
                ledPanel.setVisibility(View.VISIBLE);
                ledGroup.clearCheck();
            }
        }
        else
        {
            editButton.setEnabled(false);
            settings.ringtoneLabel.setEnabled(false);
            statusText.setEnabled(false);

            // Turning alerts off resets the LED controls the same way as an unticked passCheck.
            ledPanel.setVisibility(View.VISIBLE);
            ledGroup.clearCheck();
        }
    }
}
