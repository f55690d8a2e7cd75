/*
 * Background task that reloads greetings from the server and, on failure, offers the user a choice
 * dialog. refreshInBackground stops playback through the UI handler and then waits for auth or a
 * connection. It refreshes contacts only when the queue is both online and authenticated.
 * onRefreshFinished runs on the UI thread and picks the dialog from the last server status: a 404
 * offers contact us or close, and anything else offers retry or cancel.
 */
package com.zendefen.BetterYouMailPro;

import android.os.AsyncTask;

class RefreshGreetingsTask extends AsyncTask {
    /**
     * Set when the wait loop gives up or by onCancelled; either way the refresh step is skipped.
     */
    private boolean cancelled = false;
    final BetterYouMailGreetings greetings;
    private boolean success = false;

    RefreshGreetingsTask(BetterYouMailGreetings activity) {
        super();
        this.greetings = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return refreshInBackground((Boolean[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onRefreshFinished((Boolean) result);
    }

    @Override
    public void onCancelled() {
        cancelled = true;
    }

    protected Boolean refreshInBackground(Boolean... params) {
        AppLogger.logMessage("BetterYouMailGreetings", "refresh process started");
        // Posted to the UI thread so that playback is stopped before the playback state is changed
        // below.
        greetings.handler.post(new ShowLoadingRunnable(this));
        // When the first auth check, called with true, fails, the auth retry count is set to 10
        // before waiting.
        if (!App.messageQueue.auth.check(true)) App.messageQueue.auth.setRetries(10);
        while (!cancelled && !isCancelled() && !App.messageQueue.auth.check(false) && !App.messageQueue.isOnline()) {
            ((App)greetings.getApplicationContext()).startWorker();
            AppLogger.logMessage("BetterYouMailGreetings", "waiting for auth or conn");
            // if we've got no data, or if we still have auth problems anyway, then give up
            if (!App.messageQueue.auth.check(false) ||
                    (!App.messageQueue.isOnline() && !App.messageQueue.network.isAvailable())) {
                // Each pass starts the worker; if auth still fails, or the queue is offline with
                // no network, the refresh is given up.
                cancelled = true;
            }
            // A short sleep between passes keeps the loop from spinning while the worker connects.
            try { Thread.sleep(100); } catch (InterruptedException ignored) { }
        }
        // Checked again because the loop exits as soon as either auth or the connection is
        // satisfied, and the refresh needs both.
        if (!cancelled && !isCancelled() && App.messageQueue.isOnline() && App.messageQueue.auth.check(false)) {
            AppLogger.logMessage("BetterYouMailGreetings", "doing refresh");
            App.mediaHelper.setPlaybackState(1);
            success = App.mediaHelper.store.refreshContacts(true);
            AppLogger.logMessage("BetterYouMailGreetings", "refresh finished, success=" + success);
        }
        // Only a successful refresh clears stale cached greetings and the current selection; on
        // failure the old list stays.
        if (success) {
            RefreshUtils.cleanStaleGreetings(greetings, false);
            greetings.clearSelection();
        }
        return success;
    }

    protected void onRefreshFinished(Boolean result) {
        if (!result || cancelled) {
            String title, message, first, second;
            Runnable firstAction, secondAction;
            // A 404 on the last response is treated as the service being down, so the choices are
            // contact us or closing the activity.
            if (App.messageQueue.client.getLastResponse().statusCode == 404) {
                AppLogger.logMessage("BetterYouMailGreetings", "bym: error refreshing -- YouMail servers returned 404 error");
                title = "YouMail Server Error";
                message = "YouMail servers are offline. It is possible that thay are in the process of being upgraded, or there may be a problem. Better YouMail cannot be used until those servers have been restored.";
                first = "contact us";
                firstAction = new ContactUsRunnable(this);
                second = "close";
                secondAction = new FinishActivityRunnable(this);
            } else {
                AppLogger.logMessage("BetterYouMailGreetings", "refresh error, result=" + result + ", cancelled=" + cancelled);
                title = "Communication Error";
                message = "There was a problem contacting the YouMail server";
                first = "retry";
                firstAction = new RetryRefreshRunnable(this);

                second = "cancel";
                // Cancel closes the activity when nothing is stored, e.g. a greeting count of 0;
                // otherwise it only stops the swipe-refresh spinner and keeps the current list.
                if ((App.mediaHelper.store == null) || (App.messageStore.getGreetingCount() <= 0)) {
                    secondAction = new CancelFinishRunnable(this);
                } else {
                    secondAction = new StopRefreshingRunnable(this);
                }
            }

            AlertDialogHelper.showOptionDialog(greetings, title,
                    message, false, first, firstAction, second, secondAction);
        }
    }
}
