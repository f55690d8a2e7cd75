/*
 * Drains entries awaiting upload from App.messageStore on an AsyncTask worker thread, sending each
 * through YouMailApiClient.performUpdate while a wake lock is held. The pass list lives in the
 * client's shared cachedEntries, and per-entry failure counts kept by service.listener decide
 * whether to retry, drop, discard or stop. Each outer pass reloads pending entries and works from
 * index 0, then writes every handled entry's state back to the store. At the end finished is set,
 * and a fresh update is started if new work appeared.
 */
package com.zendefen.BetterYouMailPro;

import android.os.AsyncTask;

import java.util.ArrayList;

class UpdateQueueTask extends AsyncTask<Boolean, Void, Boolean>
{
	/**
	 * Set true at the end of processQueue, in onDone and in onCancelled.
	 */
	boolean finished;
    private boolean cancelled;
    final YouMailApiClient service;

    UpdateQueueTask(YouMailApiClient ycs)
    {
        super();
        cancelled = false;
        finished = false;
        service = ycs;
    }



    protected void onPostExecute(Boolean result)
    {
        onDone(result);
    }

    /**
     * The inner loop checks cancelled before each entry, so a running pass stops once the current
     * update returns.
     */
    public void onCancelled()
    {
        cancelled = true;
        finished = true;
    }

    /**
     * The params are passed through, but processQueue never reads them.
     */
    protected Boolean doInBackground(Boolean params[])
    {
    	return processQueue(params);
    }

    protected Boolean processQueue(Boolean params[])
    {
        boolean success = false;
        boolean done = false;
        App.acquireWakeLock(service.context);

        // If still offline after waiting, the task marks itself cancelled and sends nothing.
        if(!service.connectionState.isConnected(false))
            service.connectionState.waitForConnection(0);
        
        cancelled = cancelled || !service.connectionState.isConnected(false);
        
        do
        {
            if(done)
                break;
            service.cachedEntries =  App.messageStore.getPendingEntries();
            while(!cancelled && !done && service.connectionState.isConnected(false) && App.messageQueue.isAvailable() && !service.cachedEntries.isEmpty())
            {
                if(service.cachedEntries == null || service.cachedEntries.isEmpty())
                    break;
                YouMailEntry ycme = (YouMailEntry)service.cachedEntries.get(0);
                // A null slot is simply dropped from the pass list, without any store write.
                if(ycme == null)
                {
                    if(!service.cachedEntries.isEmpty())
                        service.cachedEntries.remove(0);
                } else
                {
                    int result = YouMailApiClient.performUpdate(App.messageQueue, ycme);
                    // Both 0 and 200 count as success.
                    if(result != 0 && result != 200)
                    {
                        service.listener.increment(ycme.id, result);
                        if(result == -1 || result == 503)
                        {
                            // Connection-level failure: drop the entry from this pass and stop after repeated failures
                            AppLogger.logMessage(YouMailApiClient.logTag, "ycomm: Update failed (" + result + "). MsgId = " + ycme.id + ", action = " + ycme.serverAction);
                            if(!service.cachedEntries.isEmpty())
                                service.cachedEntries.remove(0);
                            // The entry is dropped from this pass, and the task stops once the
                            // same id has failed this way more than twice while connected. Here
                            // continue skips updateEntry, so the stored entry is left unchanged.
                            if(service.connectionState.isConnected(false) && service.listener.getCount(ycme.id, result) > 2)
                                done = true;
                            continue;
                        } else
                        if(result == 403)
                        {
                            // Drops the entry from this pass and stops after a third 403 for the
                            // same id; the entry is still saved below.
                            if(!service.cachedEntries.isEmpty())
                                service.cachedEntries.remove(0);
                            if(service.listener.getCount(ycme.id, result) > 2)
                                done = true;
                        } else
                        {
                            if(result == 400 || ycme.flags > 2)
                            {
                                AppLogger.logMessage(YouMailApiClient.logTag, "ycomm: removing failed update from queue, id=" + ycme.id);
                                ycme.serverAction = "";
                                ycme.flags = 0;
                                ArrayList arrayYouMailEntry = new ArrayList();
                                arrayYouMailEntry.add(ycme.id);
                                YouMailApiClient.discardFailed(service, arrayYouMailEntry);
                            } else
                            {
                                // Here the entry stays at index 0 and is retried at once. Flags
                                // rise from the second failure on, so with a repeated error
                                // attempts two to four raise flags to 3, and the fifth attempt
                                // takes the discard branch above.
                                AppLogger.logMessage(YouMailApiClient.logTag, "ycomm: Update failed (" + result + "). MsgId = " + ycme.id + ", action = " + ycme.serverAction);
                                if(service.listener.getCount(ycme.id, result) > 1)
                                    ycme.flags++;
                            }
                        }
                    } else
                    {
                        // Success clears the pending action and retry flags, resets the id's
                        // failure counts and removes the entry from the pass.
                        ycme.flags = 0;
                        ycme.serverAction = "";
                        service.listener.reset(ycme.id);
                        if(!service.cachedEntries.isEmpty())
                            service.cachedEntries.remove(0);
                        success = true;
                    }
                    App.messageStore.updateEntry(ycme);
                }
                AppLogger.logMessage(YouMailApiClient.logTag, "ycomm: Update Queue Size = " + service.cachedEntries.size());
            }
            // After a failure stop, the list is reloaded so the restart check below sees the
            // store's real pending set. Otherwise the task ends once the pass is empty or it can
            // no longer continue.
            if(done)
                service.cachedEntries = App.messageStore.getPendingEntries();
            else
            if(service.cachedEntries == null || service.cachedEntries.isEmpty() || cancelled || !service.connectionState.isConnected(false) || !App.messageQueue.isAvailable())
                done = true;
        } while(true);
        AppLogger.logMessage(YouMailApiClient.logTag, "ycomm: updateTask finished, success=" + success + ", cancelled=" + cancelled + ", conn=" + service.connectionState.connVal.statusCode);
        // Paired with the acquire at the start, and reached on every exit from the loop.
        App.releaseWakeLock(service.context);
        finished = true;
        // A change stored during the last (empty) pass found this task still running: hand it on.
        if(!cancelled && service.cachedEntries.isEmpty() && !App.messageStore.getPendingEntries().isEmpty())
            service.startUpdate();
        return Boolean.valueOf(success);
    }
    
    /**
     * Called from onPostExecute on the main thread after processing returns.
     */
    protected void onDone(Boolean result)
    {
        AppLogger.logMessage(YouMailApiClient.logTag, "Done Processing updates. UpdQueue size=" + service.cachedEntries.size());
        finished = true;
    }
}
