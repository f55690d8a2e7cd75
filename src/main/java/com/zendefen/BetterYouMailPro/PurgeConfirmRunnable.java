/*
 * Shows a yes/no confirmation with the purge_msg text and no title. Only "yes" runs PurgeRunnable,
 * while "no" has no action.
 */
package com.zendefen.BetterYouMailPro;

class PurgeConfirmRunnable implements Runnable
{
    final BetterYouMailSettings settings;

    PurgeConfirmRunnable(BetterYouMailSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public void run()
    {
        String msg = settings.getString(R.string.purge_msg);
        Runnable command = new PurgeRunnable(this);
        AlertDialogHelper.showConfirmDialog(settings, null, msg, "yes", command, "no", null);
    }
}
