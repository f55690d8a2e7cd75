/*
 * Handles action intents one at a time on the IntentService worker thread. Five connection actions
 * are handled first and skip the authentication step. Every other action first starts the app
 * worker when the queue is not authenticated, or when it was never verified while a refresh
 * interval is set. That action is then dispatched to the message queue, voicemail provider, call
 * manager or notification helpers. Any intent with a non-empty action ends with
 * completeWakefulIntent.
 */
package com.zendefen.BetterYouMailPro;

import android.app.IntentService;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

public class ServiceProcessIntent extends IntentService {

    /**
     * A public no-argument constructor lets the system create the service; the name is passed to
     * IntentService for its worker thread.
     */
    public ServiceProcessIntent() {
    	super("BetterYouMailServiceProcess");
    }

    public ServiceProcessIntent(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intntent) {
    	// With a null intent or an empty action nothing runs, including completeWakefulIntent.
    	if (intntent != null) {
        	final String action = intntent.getAction();
        	if (!TextUtils.isEmpty(action)) {
        		AppLogger.logMessage("BetterYouMailServiceProcess", action);
        		if ("com.example.BetterYouMail.CONN_STATUS".equals(action) 
        				|| "com.example.BetterYouMail.CHECK_CONN_STATUS".equals(action) 
        				|| "com.example.BetterYouMail.CHANGE_CONN_STATUS".equals(action) 
        				|| "com.example.BetterYouMail.UPDATE_CONN_METRICS".equals(action) 
        				|| "com.example.BetterYouMail.CHECK_ONLINE_STATUS".equals(action)) {
        			if ("com.example.BetterYouMail.CONN_STATUS".equals(action)) {
        				// On failure, the notification is chosen by session validity and whether a
        				// login is stored.
        				if (!App.messageQueue.connection.connVal.isSuccess()) {
        					if (App.messageQueue.connection.canNotifyError()) {
        						if (App.messageQueue.authStatus.isVerified())
        							EventLogger.sendConnError(BetterYouMail.class, "YouMail Connection Error",
        									"Can't connect to YouMail",
        									"Press here to retry (code=" + App.messageQueue.connection.connVal.statusCode + ", host=" + App.messageQueue.connection.baseUrl + ")", true);
        						else if (!App.settings.hasCredentials())
        							EventLogger.sendConnError(BetterYouMailSetup.class, "YouMail Authentication Error",
        									"Can't connect to YouMail for authenticaion", "Press here to re-enter login",
        									true);
        						else
        							EventLogger.sendConnError(BetterYouMail.class, "YouMail Login Error",
        									"Can't connect to YouMail for authenticaion",
        									"Press here to retry (code=" + App.messageQueue.connection.connVal.statusCode + ", host=" + App.messageQueue.connection.baseUrl + ")", true);
        					}
        				} else if (App.messageQueue.connection.baseUrl.equals(App.messageQueue.connection.defaultUrl)) {
        					// Reached on success only when baseUrl equals defaultUrl; a new check
        					// starts only if the queue is neither loading nor refreshing.
        					EventLogger.cancelNotification(54333);
        					if (!App.messageQueue.isLoading() && !App.messageQueue.isRefreshing())
        						App.messageQueue.checkNow();
        				}
        			} else if ("com.example.BetterYouMail.CHECK_ONLINE_STATUS".equals(action)) {
        				AppLogger.logMessage("BetterYouMailServiceProcess", "action received: check ONLINE status");
        				// processQueue is skipped while a connection check is already in progress.
        				if (!App.messageQueue.connection.checkInProgress && App.messageQueue.connection.waitForConnection(0))
        					App.folderHelper.processQueue();
        			} else if ("com.example.BetterYouMail.CHECK_CONN_STATUS".equals(action)) {
        				if (App.messageQueue.connection.isConnected(false))
        					App.messageQueue.connection.checkConnection();
        			} else if ("com.example.BetterYouMail.CHANGE_CONN_STATUS".equals(action)) {
        				// status and lastConnTime are applied independently, so either key may be
        				// missing.
        				final Bundle passedBundle = intntent.getExtras();
        				if (passedBundle != null) {
        					if (passedBundle.containsKey("status")) {
        						final int status = passedBundle.getInt("status");
        						App.messageQueue.connection.setConnVal(status);
        					}
        					if (passedBundle.containsKey("lastConnTime")) {
        						final long lastConnTime = passedBundle.getLong("lastConnTime");
        						App.messageQueue.connection.setStartTime(lastConnTime);
        					}
        				}
        			} else if ("com.example.BetterYouMail.UPDATE_CONN_METRICS".equals(action) && App.settings.tracker.isEnabled()) {
        				// Reached only when the tracker is enabled; with that tracker disabled
        				// this action does nothing. A missing "mobile" key counts as false, and
        				// save runs even when neither byte count is present.
        				final Bundle passedBundle = intntent.getExtras();
        				if (passedBundle != null) {
        					final boolean mobile = passedBundle.containsKey("mobile") && passedBundle.getBoolean("mobile");
        					if (passedBundle.containsKey("bytesReceived")) {
        						final long bytesReceived = passedBundle.getLong("bytesReceived");
        						App.settings.tracker.addReceived(bytesReceived, mobile);
        					}
        					if (passedBundle.containsKey("bytesSent")) {
        						final long bytesSent = passedBundle.getLong("bytesSent");
        						App.settings.tracker.addSent(bytesSent, mobile);
        					}
        					App.settings.tracker.save();
        				}
        			}
        		} else {
        			boolean reconnect = false;
	        		// reconnect records that startWorker already ran, so PERFORM_AUTH does not
	        		// start it a second time. Example: an unauthenticated queue plus PERFORM_AUTH
	        		// calls startWorker once, here.
	        		if (!App.messageQueue.isAuthenticated() || (App.messageQueue.authStatus.getVerifiedAt() <= 0 && App.settings.refreshInterval > 0)) {
	        			((App)getApplicationContext()).startWorker();
	        			reconnect = true;
	        		}
	        		if ("com.example.BetterYouMail.PERFORM_AUTH".equals(action)) {
	            		if (!reconnect) {
	        				((App)getApplicationContext()).startWorker();
	            		}
	        		} else if ("com.example.BetterYouMail.SYNC_VM".equals(action)) {
	            		if (App.settings.enableCallLogSync && App.voicemailProvider != null) {
	            			// Because intents are handled one at a time, this 5 s wait also delays
	            			// every intent queued behind it.
	            			try { Thread.sleep(5000); } catch (InterruptedException ie) {}
	            			App.voicemailProvider.syncWithProvider();
	            		}
	        		} else if ("com.example.BetterYouMail.DELETE_VM".equals(action)) {
	            		if (App.settings.enableCallLogSync && App.voicemailProvider != null) {
	    	        		final Bundle passedBundle = intntent.getExtras();
	    	        		// Both a non-empty srvId and call-log sync being enabled are needed
	    	        		// before anything is deleted.
	    	        		if (passedBundle != null && passedBundle.containsKey("srvId")) {
	    	        			final String srvId = passedBundle.getString("srvId");
	    			    		if (!TextUtils.isEmpty(srvId) && App.voicemailProvider != null)
	    			    			App.voicemailProvider.deleteBySource(srvId);
	    	        		}
	            		}
	        		} else if (App.settings.refreshInterval > 0 && (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) || "com.example.BetterYouMail.CONNECTIVITY_CHANGE".equals(action))) {
	        			// Connectivity actions are handled only while refreshInterval is above
	        			// zero. Without network info, onNetworkChanged gets null only when the
	        			// conn_started extra is true.
	        			final NetworkInfo nwInfo = intntent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
	        			if (nwInfo != null)
	        				App.onNetworkChanged(nwInfo);
	        			else {
	        				if (intntent.getBooleanExtra("conn_started", false))
	        					App.onNetworkChanged((NetworkInfo)null);
	        			}
		        	} else if ("com.example.BetterYouMail.NOTIFY".equals(action)) {
		        		// A remind interval of 0 cancels the reminder alarm instead of notifying.
		        		if (App.settings.remindInterval == 0)
		        			EventLogger.cancelNotifyAlarm(this);
		        		else
		        			App.notificationHelper.notifyInBackground(true);
		            } else if ("com.example.BetterYouMail.NOTIFICATION_PLAY".equals(action)) {
		        		// Playback resumes only when getState() returns 1 and nothing is playing.
		        		// Otherwise, notification 54666 is cancelled only if there is no call
		        		// manager or it is not active.
		        		if (App.callManager != null && App.callManager.getState() == 1 && !App.callManager.isPlaying())
		        			App.callManager.resume();
		        		else if (App.callManager == null || !App.callManager.isActive())
		        			EventLogger.cancelNotification(54666);
		            } else if ("com.example.BetterYouMail.NOTIFICATION_PAUSE".equals(action)) {
		        		// When the manager is active but not playing, this action does nothing.
		        		if (App.callManager != null && App.callManager.isPlaying()) {
		        			App.callManager.pause(true);
		        			App.notificationHelper.notifyPlayPause(1, false);
		        		} else if (App.callManager == null || !App.callManager.isActive())
		        			EventLogger.cancelNotification(54666);
		            } else if ("com.example.BetterYouMail.PLAY_PAUSE_CLOSE".equals(action)) {
		        		if (App.callManager != null && App.callManager.isPlaying())
		        			App.callManager.pause(true);
		        		// Unlike PLAY and PAUSE, close always cancels notification 54666, whether
		        		// or not anything was playing.
		        		EventLogger.cancelNotification(54666);
		            } else if ("com.example.BetterYouMail.CHECK_NEW_MSG".equals(action) || "com.example.BetterYouMail.CHECK_NEW_MSG_ONCE".equals(action)) {
		            	// Only CHECK_NEW_MSG schedules the next check; the ONCE variant checks a
		            	// single time, and both check only when authenticated.
		            	if ("com.example.BetterYouMail.CHECK_NEW_MSG".equals(action)) {
		            		NewMessageChecker.schedule();
		            	}
		        		if (App.messageQueue.isAuthenticated()) {
				            AppLogger.logMessage("BetterYouMailServiceProcess", "processing action: check new messages");
		        			App.messageQueue.checkNow();
		            		if (App.settings.enableContactsSync) {
		            			long lastContactSyncTime = App.getPrefs().getLong("lastContactSyncTime", 0);
		            			// Contact sync runs at most once per hour by the stored
		            			// lastContactSyncTime. Example: a sync 30 minutes ago gives
		            			// 1800000, not over 3600000, so sync is skipped. The syncer is
		            			// created on first use and kept in App.contactSyncer.
		            			if (System.currentTimeMillis() - lastContactSyncTime > 3600000) { // 1 hour
		            				if (App.contactSyncer == null) {
		            					App.contactSyncer = new ContactSyncer(this);
		            				}
		            				App.contactSyncer.requestSync(App.settings.userId, false);
		            			}
		            		}
		        		}
		            } else if ("com.example.BetterYouMail.DELETE_BYM".equals(action)) {
		        		// DELETE_BYM, MARK_READ, MAKE_CALL and CALL_DELETE share one pattern. They
		        		// need a srvId key, and they toggle the status bar off even when srvId is
		        		// empty. Only the presence of a play_pause key, not its value, pauses
		        		// playback and cancels notification 54666.
		        		final Bundle passedBundle = intntent.getExtras();
		        		if (passedBundle != null && passedBundle.containsKey("srvId")) {
		        			final String svcIds = passedBundle.getString("srvId");
				    		if (!TextUtils.isEmpty(svcIds))
				    			App.moveToTrash(svcIds);
				    		App.toggleStatusBar(this, false);
		    				if (passedBundle.containsKey("play_pause")) {
		    					if (App.callManager != null && App.callManager.isPlaying())
		    						App.callManager.pause(true);
		    					EventLogger.cancelNotification(54666);
		    				}
		        		}
		            } else if ("com.example.BetterYouMail.MARK_READ".equals(action)) {
		        		final Bundle passedBundle = intntent.getExtras();
		        		if (passedBundle != null && passedBundle.containsKey("srvId")) {
		        			final String svcIds = passedBundle.getString("srvId");
				    		if (!TextUtils.isEmpty(svcIds))
				    			App.markAsRead(svcIds);
				    		App.toggleStatusBar(this, false);
		    				if (passedBundle.containsKey("play_pause")) {
		    					if (App.callManager != null && App.callManager.isPlaying())
		    						App.callManager.pause(true);
		    					EventLogger.cancelNotification(54666);
		    				}
		        		}
		            } else if ("com.example.BetterYouMail.MAKE_CALL".equals(action)) {
		        		final Bundle passedBundle = intntent.getExtras();
		        		if (passedBundle != null && passedBundle.containsKey("srvId")) {
		        			// Unlike MARK_READ, which calls markAsRead, this calls App.markRead
		        			// with the service as context.
		        			final String svcIds = passedBundle.getString("srvId");
				    		if (!TextUtils.isEmpty(svcIds))
				    			App.markRead(this, svcIds);
				    		App.toggleStatusBar(this, false);
		    				if (passedBundle.containsKey("play_pause")) {
		    					if (App.callManager != null && App.callManager.isPlaying())
		    						App.callManager.pause(true);
		    					EventLogger.cancelNotification(54666);
		    				}
		        		}
		            } else if ("com.example.BetterYouMail.CALL_DELETE".equals(action)) {
		        		final Bundle passedBundle = intntent.getExtras();
		        		if (passedBundle != null && passedBundle.containsKey("srvId")) {
		        			final String svcIds = passedBundle.getString("srvId");
				    		if (!TextUtils.isEmpty(svcIds))
				    			App.callAndDelete(svcIds);
				    		App.toggleStatusBar(this, false);
		    				if (passedBundle.containsKey("play_pause")) {
		    					if (App.callManager != null && App.callManager.isPlaying())
		    						App.callManager.pause(true);
		    					EventLogger.cancelNotification(54666);
		    				}
		        		}
		            }
        		}
        		// Runs for every non-empty action, including unmatched ones, after the branch has
        		// finished its work.
        		android.support.v4.content.WakefulBroadcastReceiver.completeWakefulIntent(intntent);
	        }
        }
    }
    
    /**
     * Removing the task only logs; no state is changed.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
    	AppLogger.logMessage("BetterYouMailServiceProcess", "----- onTaskRemoved");
    }
}
