/*
 * Runs once the rescan is confirmed, rebuilding the list in the owner's layout with the
 * populateOcnList flag set to true.
 */
package com.zendefen.BetterYouMailPro;

class RescanRunnable implements Runnable
{
    final RescanWarningRunnable owner;

    RescanRunnable(RescanWarningRunnable owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.settings.populateOcnList(owner.layout, true);
    }
}
