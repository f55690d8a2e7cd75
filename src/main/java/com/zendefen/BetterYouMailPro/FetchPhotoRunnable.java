/*
 * Delayed background task for ContactAdapter: after a pause it asks ContactPhotoService to fetch
 * photos when listCache holds entries, then clears the adapter's loading flag.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;

class FetchPhotoRunnable implements Runnable
{
    final ContactAdapter owner;

    FetchPhotoRunnable(ContactAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        try
        {
            // Waits 3000 ms; an interrupt only ends the wait early.
            Thread.sleep(3000L);
        }
        catch (InterruptedException e)
        {
        }
        if (App.listCache.size() > 0)
        {
            Intent intent = new Intent(owner.context, ContactPhotoService.class);
            intent.setAction("com.zendefen.BetterYouMailPro.FETCH_PHOTO");
            owner.context.startService(intent);
        }
        // Cleared whether or not the service was started.
        owner.loading = false;
    }
}
