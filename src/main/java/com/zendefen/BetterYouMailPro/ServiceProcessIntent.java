package com.zendefen.BetterYouMailPro;

import android.app.IntentService;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * IntentService handles one intent at a time on a single worker thread, so any sleep here delays
 * every queued intent.
 */
public class ServiceProcessIntent extends IntentService {

    public ServiceProcessIntent() {
    	super("BetterYouMailServiceProcess");
    }

    public ServiceProcessIntent(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intntent) {
    	if (intntent != null) {
        	final String action = intntent.getAction();
        	if (!TextUtils.isEmpty(action)) {
        		Logger.log("BetterYouMailServiceProcess", action);
        		// Connection-status actions skip the authentication step in the else branch.
        		if ("com.example.BetterYouMail.CONN_STATUS".equals(action) 
        				|| "com.example.BetterYouMail.CHECK_CONN_STATUS".equals(action) 
        				|| "com.example.BetterYouMail.CHANGE_CONN_STATUS".equals(action) 
        				|| "com.example.BetterYouMail.UPDATE_CONN_METRICS".equals(action) 
        				|| "com.example.BetterYouMail.CHECK_ONLINE_STATUS".equals(action)) {
        			if ("com.example.BetterYouMail.CONN_STATUS".equals(action)) {
        				// Only a non-OK result is acted on. On failure, the notification is chosen
        				// by session validity and whether a login is stored.
        				if (!App.client.connection.result.isOk()) {
        					if (App.client.connection.hasFailed()) {
        						if (App.client.session.isValid())
        							NotificationHelper.showError(getApplicationContext(), BetterYouMail.class, "YouMail Connection Error",
        									"Can't connect to YouMail",
        									"Press here to retry (code=" + App.client.connection.result.code + ", host=" + App.client.connection.host + ")", true);
        						else if (!App.settings.hasLogin())
        							NotificationHelper.showError(getApplicationContext(), BetterYouMailSetup.class, "YouMail Authentication Error",
        									"Can't connect to YouMail for authenticaion", "Press here to re-enter login",
        									true);
        						else
        							NotificationHelper.showError(getApplicationContext(), BetterYouMail.class, "YouMail Login Error",
        									"Can't connect to YouMail for authenticaion",
        									"Press here to retry (code=" + App.client.connection.result.code + ", host=" + App.client.connection.host + ")", true);
        					} else if (App.client.connection.host.equals(App.client.connection.defaultHost)) {
        						// The connection has not failed and is on the default host: cancel
        						// 54333 and check messages unless the list is already loading or
        						// refreshing.
        						NotificationHelper.cancel(getApplicationContext(), 54333);
        						if (!App.messageList.isLoading() && !App.messageList.isRefreshing())
        							App.messageUpdater.checkNow();
        					}
        				}
        			} else if ("com.example.BetterYouMail.CHECK_ONLINE_STATUS".equals(action)) {
        				Logger.log("BetterYouMailServiceProcess", "action received: check ONLINE status");
        				// checkOnline is tried only while offline, and status is updated only when
        				// it returns true.
        				if (!App.client.connection.online && App.client.connection.checkOnline(0))
        					App.onlineStatus.update(getApplicationContext());
        			} else if ("com.example.BetterYouMail.CHECK_CONN_STATUS".equals(action)) {
        				if (App.client.connection.needsCheck(false))
        					App.client.connection.checkStatus();
        			} else if ("com.example.BetterYouMail.CHANGE_CONN_STATUS".equals(action)) {
        				final Bundle passedBundle = intntent.getExtras();
        				if (passedBundle != null) {
        					// Each extra is applied only if present; a missing key leaves that
        					// value unchanged.
        					if (passedBundle.containsKey("status")) {
        						final int status = passedBundle.getInt("status");
        						App.client.connection.setStatus(status);
        					}
        					if (passedBundle.containsKey("lastConnTime")) {
        						final long lastConnTime = passedBundle.getLong("lastConnTime");
        						App.client.connection.setLastConnTime(lastConnTime);
        					}
        				}
        			} else if ("com.example.BetterYouMail.UPDATE_CONN_METRICS".equals(action) && App.settings.connMetrics.isEnabled()) {
        				// Reached only when metrics are enabled; otherwise the intent is ignored.
        				final Bundle passedBundle = intntent.getExtras();
        				if (passedBundle != null) {
        					// A missing "mobile" key counts the bytes as non-mobile.
        					final boolean mobile = passedBundle.containsKey("mobile") && passedBundle.getBoolean("mobile");
        					if (passedBundle.containsKey("bytesReceived")) {
        						final long bytesReceived = passedBundle.getLong("bytesReceived");
        						App.settings.connMetrics.addBytesReceived(bytesReceived, mobile);
        					}
        					if (passedBundle.containsKey("bytesSent")) {
        						final long bytesSent = passedBundle.getLong("bytesSent");
        						App.settings.connMetrics.addBytesSent(bytesSent, mobile);
        					}
        					// Saved even when neither byte count was supplied.
        					App.settings.connMetrics.save();
        				}
        			}
        		} else {
        			boolean reconnect = false;
	        		// Authenticates when not authenticated, or when no auth time is recorded and
	        		// connectionMode > 0. reconnect stops PERFORM_AUTH from authenticating a
	        		// second time.
	        		if (!App.client.isAuthenticated() || (App.client.session.getAuthTime() <= 0 && App.settings.connectionMode > 0)) {
	        			App.authenticate();
	        			reconnect = true;
	        		}
	        		if ("com.example.BetterYouMail.PERFORM_AUTH".equals(action)) {
	            		if (!reconnect) {
	        				App.authenticate();
	            		}
	        		} else if ("com.example.BetterYouMail.SYNC_VM".equals(action)) {
	            		if (App.settings.syncVoicemail && App.voicemailSync != null) {
	            			// Blocks this worker for 5 s before syncing.
	            			try { Thread.sleep(5000); } catch (InterruptedException ie) {}
	            			App.voicemailSync.sync(this);
	            		}
	        		} else if ("com.example.BetterYouMail.DELETE_VM".equals(action)) {
	            		if (App.settings.syncVoicemail && App.voicemailSync != null) {
	    	        		final Bundle passedBundle = intntent.getExtras();
	    	        		if (passedBundle != null && passedBundle.containsKey("srvId")) {
	    	        			final String srvId = passedBundle.getString("srvId");
	    			    		if (!TextUtils.isEmpty(srvId) && App.voicemailSync != null)
	    			    			App.voicemailSync.delete(srvId);
	    	        		}
	            		}
	        		} else if (App.settings.connectionMode > 0 && (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) || "com.example.BetterYouMail.CONNECTIVITY_CHANGE".equals(action))) {
	        			// Only handled when connectionMode > 0.
	        			final NetworkInfo nwInfo = intntent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
	        			if (nwInfo != null)
	        				App.onConnectivityChange(nwInfo);
	        			else {
	        				// Missing network info is passed on as null only when "conn_started"
	        				// is true; otherwise nothing happens.
	        				if (intntent.getBooleanExtra("conn_started", false))
	        					App.onConnectivityChange((NetworkInfo)null);
	        			}
		        	} else if ("com.example.BetterYouMail.NOTIFY".equals(action)) {
		        		// notificationMode 0 uses the default notification; any other value goes
		        		// through the notifier.
		        		if (App.settings.notificationMode == 0)
		        			NotificationHelper.showDefault(this);
		        		else
		        			App.notifier.update(this, true);
		            } else if ("com.example.BetterYouMail.NOTIFICATION_PLAY".equals(action)) {
		        		// Plays only in mode 1 when not already playing. With no active player,
		        		// 54666 is cancelled.
		        		if (App.player != null && App.player.getMode() == 1 && !App.player.isPlaying())
		        			App.player.play();
		        		else if (App.player == null || !App.player.isActive())
		        			NotificationHelper.cancel(this, 54666);
		            } else if ("com.example.BetterYouMail.NOTIFICATION_PAUSE".equals(action)) {
		        		if (App.player != null && App.player.isPlaying()) {
		        			App.player.pause(true);
		        			App.notifier.updatePlayer(this, 1, false);
		        		} else if (App.player == null || !App.player.isActive())
		        			NotificationHelper.cancel(this, 54666);
		            } else if ("com.example.BetterYouMail.PLAY_PAUSE_CLOSE".equals(action)) {
		        		if (App.player != null && App.player.isPlaying())
		        			App.player.pause(true);
		        		NotificationHelper.cancel(this, 54666);
		            } else if ("com.example.BetterYouMail.CHECK_NEW_MSG".equals(action) || "com.example.BetterYouMail.CHECK_NEW_MSG_ONCE".equals(action)) {
		            	// Only CHECK_NEW_MSG reschedules. CHECK_NEW_MSG_ONCE, sent by the push
		            	// listener, checks a single time.
		            	if ("com.example.BetterYouMail.CHECK_NEW_MSG".equals(action)) {
		            		NewMessageChecker.schedule();
		            	}
		        		if (App.client.isAuthenticated()) {
				            Logger.log("BetterYouMailServiceProcess", "processing action: check new messages");
		        			App.messageUpdater.checkNow();
		            		if (App.settings.syncContacts) {
		            			long lastContactSyncTime = App.getPreferences().getLong("lastContactSyncTime", 0);
		            			// Runs at most once per hour: 3600000 ms = 60 × 60 × 1000. With no
		            			// stored time the default 0 makes it run.
		            			if (System.currentTimeMillis() - lastContactSyncTime > 3600000) { // 1 hour
		            				// Created on first use and reused afterwards.
		            				if (App.contactSync == null) {
		            					App.contactSync = new ContactSyncTask(this);
		            				}
		            				App.contactSync.sync(App.settings.account, false);
		            			}
		            		}
		        		}
		            } else if ("com.example.BetterYouMail.DELETE_BYM".equals(action)) {
		        		final Bundle passedBundle = intntent.getExtras();
		        		if (passedBundle != null && passedBundle.containsKey("srvId")) {
		        			final String svcIds = passedBundle.getString("srvId");
				    		if (!TextUtils.isEmpty(svcIds))
				    			App.deleteMessage(svcIds);
				    		// The refresh runs even when srvId is empty.
				    		App.refreshMessages(false);
		    				// Only the presence of "play_pause" matters; its value is ignored.
		    				if (passedBundle.containsKey("play_pause")) {
		    					if (App.player != null && App.player.isPlaying())
		    						App.player.pause(true);
		    					NotificationHelper.cancel(this, 54666);
		    				}
		        		}
		            } else if ("com.example.BetterYouMail.MARK_READ".equals(action)) {
		        		final Bundle passedBundle = intntent.getExtras();
		        		if (passedBundle != null && passedBundle.containsKey("srvId")) {
		        			final String svcIds = passedBundle.getString("srvId");
				    		if (!TextUtils.isEmpty(svcIds))
				    			App.markRead(svcIds);
				    		App.refreshMessages(false);
		    				if (passedBundle.containsKey("play_pause")) {
		    					if (App.player != null && App.player.isPlaying())
		    						App.player.pause(true);
		    					NotificationHelper.cancel(this, 54666);
		    				}
		        		}
		            } else if ("com.example.BetterYouMail.MAKE_CALL".equals(action)) {
		        		final Bundle passedBundle = intntent.getExtras();
		        		if (passedBundle != null && passedBundle.containsKey("srvId")) {
		        			final String svcIds = passedBundle.getString("srvId");
				    		if (!TextUtils.isEmpty(svcIds))
				    			App.makeCall(svcIds);
				    		App.refreshMessages(false);
		    				if (passedBundle.containsKey("play_pause")) {
		    					if (App.player != null && App.player.isPlaying())
		    						App.player.pause(true);
		    					NotificationHelper.cancel(this, 54666);
		    				}
		        		}
		            } else if ("com.example.BetterYouMail.CALL_DELETE".equals(action)) {
		        		final Bundle passedBundle = intntent.getExtras();
		        		if (passedBundle != null && passedBundle.containsKey("srvId")) {
		        			final String svcIds = passedBundle.getString("srvId");
				    		if (!TextUtils.isEmpty(svcIds))
				    			App.callAndDelete(svcIds);
				    		App.refreshMessages(false);
		    				if (passedBundle.containsKey("play_pause")) {
		    					if (App.player != null && App.player.isPlaying())
		    						App.player.pause(true);
		    					NotificationHelper.cancel(this, 54666);
		    				}
		        		}
		            }
        		}
        		// Called for every non-empty action, including ones that match no branch; skipped
        		// for a null intent or an empty action.
        		ReceiverMain.completeIntent(intntent);
	        }
        }
    }
    
    @Override
    public void onTaskRemoved(Intent rootIntent) {
    	Logger.log("BetterYouMailServiceProcess", "----- onTaskRemoved");
    }
}
