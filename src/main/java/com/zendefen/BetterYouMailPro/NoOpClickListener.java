/*
 * Click listener whose onClick does nothing, so a click on its view has no effect; the settings
 * field is never read.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class NoOpClickListener
    implements View.OnClickListener
{
    final BetterYouMailSettings settings;

    NoOpClickListener(BetterYouMailSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public void onClick(View view)
    {

    }
}
