/*
 * Shows a Warning dialog asking whether to rescan all messages. "Yes" runs RescanRunnable, which
 * rebuilds the layout's list with the true flag, while "no" does nothing. The layout is kept as a
 * field so that RescanRunnable can reach it through owner.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.LinearLayout;

class RescanWarningRunnable implements Runnable
{
    final BetterYouMailSettings settings;
    final LinearLayout layout;

    RescanWarningRunnable(
            BetterYouMailSettings settings,
            LinearLayout layout)
    {
        this.settings = settings;
        this.layout = layout;
    }

    @Override
    public void run()
    {
        Runnable command = new RescanRunnable(this);
        AlertDialogHelper.showConfirmDialog(
                settings,
                "Warning",
                "This will re-scan all the messages, and re-detect all the lines that can be color-coded.\n\nDo you want to proceed?",
                "yes", command,
                "no", null
        );
    }
}
