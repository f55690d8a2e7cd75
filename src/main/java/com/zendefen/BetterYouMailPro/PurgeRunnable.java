/*
 * Performs a confirmed purge: it stops an active call manager first, purges data, marks the
 * settings as purged and the list as changed, and sets result -1.
 */
package com.zendefen.BetterYouMailPro;

class PurgeRunnable implements Runnable
{
    final PurgeConfirmRunnable owner;

    PurgeRunnable(PurgeConfirmRunnable owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if ((App.callManager != null) && (App.callManager.isActive()))
            App.callManager.stop(true);

        App.purgeData(owner.settings, true);
        App.settings.purged = true;
        App.listChanged = true;
        owner.settings.setResult(-1);
    }
}
