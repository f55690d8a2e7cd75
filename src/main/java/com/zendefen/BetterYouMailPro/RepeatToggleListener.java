/*
 * Stores the inverse of the check box in App.settings.notification.noDupErrors, so ticking it sets
 * false and unticking it sets true.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.CompoundButton;

class RepeatToggleListener
    implements CompoundButton.OnCheckedChangeListener
{
    final BetterYouMailSettings settings;

    RepeatToggleListener(BetterYouMailSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        App.settings.notification.noDupErrors = !isChecked;
    }
}
