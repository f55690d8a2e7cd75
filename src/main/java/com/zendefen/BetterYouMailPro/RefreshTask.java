package com.zendefen.BetterYouMailPro;

import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Background refresh of the current folder. The single Boolean param says whether login is needed
 * first. The result is false only when the task was cancelled.
 */
class RefreshTask extends AsyncTask<Boolean, Integer, Boolean> {
	
	private String folder;
	private long lastUpdate;
	private String errorMessage;
	private boolean needsAuth;
	private boolean cancelled;
	public boolean aborted = false;
	final BetterYouMail mail;
	
	RefreshTask(BetterYouMail mail) { this.mail = mail; }
	
	@Override
	protected Boolean doInBackground(Boolean... params) {
		return refresh(params);
	}
	
	@Override
	protected void onPostExecute(Boolean completed) {
		showResult(completed);
	}
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so every run starts clean. The folder is
		// captured here so the reload step can tell whether the user switched folders meanwhile.
		errorMessage = null;
		lastUpdate = 0;
		folder = App.getCurrentFolderId();
		cancelled = false;
		aborted = false;
	}
	
	@Override
	public void onCancelled() { cancelled = true; }
	
	
	/**
	 * Returns false if the refresh was cancelled.
	 */
	protected Boolean refresh(Boolean... params) {
		Boolean completed = false;
		// Callers must pass at least one value; an empty params array throws here.
		needsAuth = params[0];
		int iter = 0;
		
		// if this refresh requires authentication, wait for login
		if (needsAuth) {
			// start the new login session
			if (!App.messageQueue.isAuthenticated())
				App.messageQueue.authenticate();
		
			// check and wait to see if the authentication timed out
			while (!App.messageQueue.isAuthenticated() && !isCancelled() && !aborted) {
				AppLogger.logMessage(BetterYouMail.TAG, "refresh waiting for auth");
				try { Thread.sleep(500); } catch (InterruptedException e) { /* Nothing to do */ }
				
				// A finished login task that still left us unauthenticated is a failure, so this
				// stops waiting without burning the full 60-pass timeout.
				if (!App.messageQueue.isAuthenticated() && !App.messageQueue.authTask.isRunning()) {
					aborted = true;
					errorMessage = "Could not log into the YouMail server";
				}
				
				// if this has been going on for about 30 seconds, throw an error...
				if (++iter > 60) {
					aborted = true;
					errorMessage = "Operation timed out while trying to log into the YouMail server";
				}
			}
			
			// if the account is working, refresh the current folder
			if (!App.messageQueue.connection.isConnected(false))
				App.messageQueue.connection.waitForConnection(15);
			if (App.messageQueue.isAuthenticated() && App.messageQueue.connection.isConnected(false) && !isCancelled()) {
				App.messageQueue.refresh(false, false);
				// The last auth pass may have set the timeout flag even though login then
				// succeeded. Clearing it, and restarting the counter, gives the refresh wait its
				// own 60 × 500 ms ≈ 30 s budget.
				aborted = false;
				iter = 0;
				
				while (!isCancelled() && !aborted && App.messageQueue.connection.isConnected(false) && App.messageQueue.isRefreshing()) {
					try {
						Thread.sleep(500);
						AppLogger.logMessage(BetterYouMail.TAG, "waiting for refresh to finish");
					} catch (InterruptedException e) { /* nothing to do */ }
					if (++iter > 60) {
						aborted = true;
						errorMessage = "Operation timed out";
					}
				}
			
			// otherwise, throw an error...
			} else {
				// Connectivity is checked before authentication, so a dead network is not reported
				// as a login failure. A lastAttempt above 0 means a connection was actually tried.
				if (!App.messageQueue.connection.connVal.isSuccess() && App.messageQueue.connection.connVal.timestamp > 0)
					errorMessage = "Can't connect to the YouMail server. Please make sure that your phone has an active internet connection and try again.";
				else
				if (!App.messageQueue.isAuthenticated())
					errorMessage = "Could not log into the YouMail server (authentication failed)";
				else
					errorMessage = "There was an error refreshing this folder. Please try again later.";
			}
		}
		
		// Wait for the messages to load
		if (mail.currentFolder == null || !mail.currentFolder.equals(App.getCurrentFolderId()) || (!isCancelled() && errorMessage == null)) {
			if (App.messageStore.getRecentEntries(0, 0).size() == 0)
				App.messageQueue.loadMessages();
			if (App.messageStore.getRecentEntries(0, 0).size() > 0) {
				long update = App.getLastMessageUpdate();
				// Repeats while the store was changed after the previous pass began. For example,
				// with update=1000 and lastUpdate=0, one pass sets lastUpdate to now and rereads
				// 1000, so it stops. An update of 0 gets exactly one pass, because update is then
				// set equal to lastUpdate.
				while (update > lastUpdate || update == 0) {
					lastUpdate = System.currentTimeMillis();
					if (update == 0)
						update = lastUpdate;
					else
					try { update = App.getLastMessageUpdate(); } catch (Exception e) { AppLogger.logException(BetterYouMail.TAG, e); }
					if (FolderList.isInbox(folder))
						App.notificationHelper.refreshMsgList();
				}
			}
		}
		
		// reload the underlying data
		if (App.getCurrentFolderId().equals(folder) && (!isCancelled() || mail.currentFolder == null || !mail.currentFolder.equals(App.getCurrentFolderId())))
			mail.reloadEntries();
		
		// the refresh only counts as completed if it wasn't cancelled
		if (!isCancelled())
			completed = true;
		
		// Errors and timeouts still return true; only a cancel yields false.
		return completed;
	}
	
	/**
	 * Runs on the UI thread. The outcome is taken from cancelled and errorMessage; the completed
	 * argument is not consulted.
	 */
	protected void showResult(Boolean completed) {
		if (cancelled || errorMessage != null) {
			mail.swipeRefresh.setRefreshing(false);
			
			// if the user cancelled the operation, show an informative message
			if (errorMessage == null) {
				AppLogger.logMessage(BetterYouMail.TAG, "refresh cancelled, no error");
				Toast.makeText(mail, "The refresh was cancelled", Toast.LENGTH_LONG).show();
				
			// if an HTTP error occurred, show an appropriate message
			} else if (App.messageQueue.client.getLastResponse().statusCode == 404 || App.messageQueue.client.getLastResponse().statusCode == 503) {
				// Only 404 and 503 from the last HTTP response get the option dialog. Every other
				// error goes to the plain alert below.
				AppLogger.logMessage(BetterYouMail.TAG, "error refreshing -- YouMail servers returned error " + App.messageQueue.client.getLastResponse().statusCode);
				
				String title, message, button1, button2;
				// action2 stays null in the server-error branch, so its close button has no
				// runnable attached.
				Runnable action1 = null, action2 = null;
				
				// first, check to see if there's a password saved
				if (!App.settings.hasCredentials()) {
					title = "Login Error";
					message = "Better YouMail could not retrieve your stored YouMail password. Please click re-enter your login credentials. \n\n" +
							"If you keep getting this error, or if you believe that this message is incorrect, please contact us for further troubleshooting.";
					button1 = "re-enter";
					action1 = new ReloginRunnable(this);
					button2 = "close";
					action2 = new LoginErrorCloseRunnable(this);
				
				// otherwise, show a general server error message
				} else {
					title = "YouMail Server Error";
					message = "YouMail servers are can't be reached. It is possible that thay are in the process of being upgraded, or there may be a problem. " +
							"Better YouMail cannot be used until those servers have been restored. " +
							"If you keep getting this error, or if you believe that this message is incorrect, please contact us for further troubleshooting.";
					button1 = "contact us";
					action1 = new ContactUsRunnable(this);
					button2 = "close";
				}
				
				// finally, show the message to the user
				AlertDialogHelper.showOptionDialog(
						mail, title, message, false,
						button1, action1, button2, action2);
			
			// otherwise, log the error and show the appropriate message
			} else {
				// The conn value is negated: conn=true in this log means there is no connection.
				AppLogger.logMessage(BetterYouMail.TAG, "error refreshing, conn=" + !App.messageQueue.connection.connVal.isSuccess() + ", auth=" + App.messageQueue.isAuthenticated() + ", authRunning=" + App.messageQueue.authTask.isRunning());
				AlertDialogHelper.showAlert(mail, "Refresh Error", errorMessage);
			}
		}
	}
}
