/*
 * Counts rapid taps and shows the debug dialog once more than four land within 5 seconds of the
 * first.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class TapCounterListener
    implements View.OnClickListener
{
    final BetterYouMailSettings settings;

    TapCounterListener(BetterYouMailSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public void onClick(View view)
    {
        // The window runs from the first tap only, since refreshTimestamp is set when the count is
        // 1. Taps at 0, 1, 2, 3 and 4 s reach count 5 and open the dialog, and a tap at 6 s
        // restarts the count at 1.
        if (System.currentTimeMillis() - settings.refreshTimestamp < 5000L)
            settings.refreshCount = settings.refreshCount + 1;
        else
            settings.refreshCount = 1;

        if (settings.refreshCount == 1)
            settings.refreshTimestamp = System.currentTimeMillis();

        if (settings.refreshCount > 4)
            settings.showDebugDialog();
    }
}
