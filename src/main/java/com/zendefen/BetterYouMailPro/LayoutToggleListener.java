/*
 * Shows or hides a LinearLayout of entries from a check box. Ticking it rebuilds the list through
 * populateOcnList with a false flag; unticking it sets the layout to GONE, so it takes no space.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

class LayoutToggleListener
    implements CompoundButton.OnCheckedChangeListener
{
    final BetterYouMailSettings settings;
    final LinearLayout layout;

    LayoutToggleListener(BetterYouMailSettings settings, LinearLayout layout)
    {
        this.settings = settings;
        this.layout = layout;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        if (isChecked)
            settings.populateOcnList(layout, false);
        else
            layout.setVisibility(View.GONE);
    }
}
