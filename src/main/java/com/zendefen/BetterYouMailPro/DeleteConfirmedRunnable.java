/*
 * Runs after the delete is confirmed: it removes the entry keyed by the listener's label from
 * ocnSettings, then rebuilds the list in its layout with a false flag.
 */
package com.zendefen.BetterYouMailPro;

class DeleteConfirmedRunnable implements Runnable
{
    final DeleteConfirmListener owner;

    DeleteConfirmedRunnable(DeleteConfirmListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.settings.ocnSettings.remove(owner.label);
        owner.settings.populateOcnList(owner.layout, false);
    }
}
