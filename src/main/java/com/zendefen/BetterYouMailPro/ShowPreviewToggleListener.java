/*
 * Copies the check box state into App.settings.notification.usePersistentNot; nothing is saved
 * here and the settings field goes unused.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.CompoundButton;

class ShowPreviewToggleListener
    implements CompoundButton.OnCheckedChangeListener
{
    final BetterYouMailSettings settings;

    ShowPreviewToggleListener(BetterYouMailSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        App.settings.notification.usePersistentNot = isChecked;
    }
}
