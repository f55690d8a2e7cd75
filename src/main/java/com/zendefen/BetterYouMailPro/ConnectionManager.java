/*
 * Tracks whether the API host is reachable by combining Android network state with the results of
 * background HTTP probes. isConnected and waitForConnection ask checkConnection for a probe, which
 * throttles the request and hands it to a ConnectionCheckThread. That thread writes connVal back
 * and clears checkInProgress; these two volatile fields are the state shared between threads.
 * isNetworkUp caches the device's network answer for three seconds, and canNotifyError decides
 * whether a failed probe may be shown to the user.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Arrays;

public class ConnectionManager {
	static final String LOG_TAG = null;
	/**
	 * A timestamp of 0 on this value is treated by isConnected and shouldCheckConnection as "no
	 * probe result yet".
	 */
	public volatile ConnVal connVal = new ConnVal();
	private long lastCheckTime = 0;
	public long firstSuccessTime = 0; 
	private long timestamp = 0;
	public final String baseUrl;
	public final String defaultUrl;
	/**
	 * Set under the lock in checkConnection and cleared by the probe thread, so only one probe
	 * runs at a time.
	 */
	public volatile boolean checkInProgress = false;
	/**
	 * Static so that isMobileNetwork can read it; every getActiveNetworkInfo call overwrites it,
	 * including with null.
	 */
	private static NetworkInfo currentNetworkInfo;
	private final NetworkStatus networkStatus;
	final Context context;

	/**
	 * host indexes apiHosts, and defaultUrl is set equal to baseUrl, so the primary-host tests in
	 * the probe thread and in canNotifyError hold for objects built here.
	 */
	public ConnectionManager(Context ctx, int host) {
		context = ctx;
		connVal = new ConnVal();
		firstSuccessTime = 0;
		timestamp = 0;
		checkInProgress = false;
		currentNetworkInfo = getActiveNetworkInfo();
		networkStatus = new NetworkStatus();
		this.baseUrl = YouMailApiClient.apiHosts[host] + "/api"; 
		this.defaultUrl = this.baseUrl;
	}
	/**
	 * A new result replaces the old one. Only a change from failure to success cancels the
	 * notification, so repeated successes leave it alone.
	 */
	public void setConnVal(int status) {
		ConnVal val = new ConnVal(status);
		if (val.isSuccess() && !connVal.isSuccess()) {
			EventLogger.cancelNotification(54333);
		}
		connVal = val;
	}

	/**
	 * firstSuccessTime is set from the first call only; later calls move timestamp alone. While no
	 * licence check has passed (authEnd 0), that first server contact runs the check again.
	 */
	public void setStartTime(long timestamp) {
		this.timestamp = timestamp;
		if (firstSuccessTime == 0) {
			firstSuccessTime = this.timestamp;
			if (App.settings.authEnd == 0)
				((App) context.getApplicationContext()).startWorker();
		}
	}
	/**
	 * If no network is active but one was seen on the previous call, it sleeps one second and asks
	 * again, so a brief null during a network switch is not taken as lost connectivity. This can
	 * block the caller for that second.
	 */
	public NetworkInfo getActiveNetworkInfo() {
		NetworkInfo networkInfo = null;
		ConnectivityManager connManager = (ConnectivityManager) 
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			networkInfo = connManager.getActiveNetworkInfo();
			if (networkInfo == null && currentNetworkInfo != null) {
				int delay = 1000;
				try {
					AppLogger.logMessage(LOG_TAG, "GetActiveNetwork: Active network = NULL"
							+ ", retry in " + delay + " seconds");  
					Thread.sleep(delay);
				}
				catch (InterruptedException e) {
					AppLogger.logException(LOG_TAG, e);  	    	       		
				}
				networkInfo = connManager.getActiveNetworkInfo();
			}
		}
		currentNetworkInfo = networkInfo;
		return currentNetworkInfo;
	}
	/**
	 * Reads only the info stored by the last getActiveNetworkInfo call. It returns false while
	 * that call found no network.
	 */
	public static boolean isMobileNetwork() {
		return currentNetworkInfo != null && 
				currentNetworkInfo.getType() <= 6 &&
				currentNetworkInfo.getType() != 1; // mobile types and WiMAX, not Wi-Fi
	}
	/**
	 * With cmd true, airplane mode off and more than 10 s since the last attempt, it probes only
	 * when the stored result disagrees with the network: a completed failure while the network is
	 * up, or a success while it is down. Example: timestamp 0 and network up returns true without
	 * probing.
	 */
	public boolean isConnected(boolean cmd) {
		boolean isAvailable = isNetworkUp();
		if (cmd && System.currentTimeMillis() - lastCheckTime > 10000
				&& !App.isAirplaneModeOn(context)) {
			// This is updated even when no probe starts, so the next evaluation still waits 10 s.
			lastCheckTime = System.currentTimeMillis();
	        if ((!connVal.isSuccess() && isAvailable && connVal.timestamp > 0)
	        		|| (connVal.isSuccess() && !isAvailable )) { 
				checkConnection();
			}
			AppLogger.logMessage(LOG_TAG, "ycomm: -----IsConn, status.IsGood()="+connVal.isSuccess()+", networkUp="+isAvailable
					+", time="+ connVal.timestamp);
		}
		return connVal.isSuccess() || (connVal.timestamp == 0 && isAvailable);
	}
	/**
	 * Falls back to the mobile, then the Wi-Fi network info when none is active. A connecting
	 * mobile-type network (type below 6) counts as up only if the telephony data state is neither
	 * disconnected nor suspended. A connecting Wi-Fi network, or any type 6 or above, counts as
	 * up.
	 */
	private boolean isNetworkUp() {
		boolean up = networkStatus.connected;
		if (System.currentTimeMillis() - networkStatus.lastChecked > 3000) {
			try {
				ConnectivityManager cm = (ConnectivityManager) 
						context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm == null) {
					AppLogger.logMessage(LOG_TAG, "IsNetworkUp: CM = null");
					up = false;
				}
				else {
					NetworkInfo info = this.getActiveNetworkInfo();
					if (info == null) {
						info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					}
					if (info == null) {
						info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					}
					if (info == null) {
						AppLogger.logMessage(LOG_TAG, "IsNetworkUp: NI = null");
						up = false;
					}
					else {
						AppLogger.logMessage(LOG_TAG, "IsNetworkUp: Active network: "
								+ info.getTypeName());
						if (info.isConnected()) {
							up = true;
						}
						else if (info.isConnectedOrConnecting()) {
							if (info.getType() != ConnectivityManager.TYPE_WIFI 
									&& info.getType() < 6) {
								TelephonyManager tm = 
									(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
								if (tm != null) {
									int dataState = tm.getDataState();
									if (dataState != TelephonyManager.DATA_DISCONNECTED
											&& dataState != TelephonyManager.DATA_SUSPENDED) {
										up = true;
									}
								}
							}
							else {
								up = true;
							}
						}
					}
				}
			} catch (Exception e) { 
				AppLogger.logException(LOG_TAG, e);
				up = false;
			}
			// This is stamped on every evaluation, including failures; shouldCheckConnection
			// compares it against the probe time.
			networkStatus.lastChecked = System.currentTimeMillis();
			networkStatus.connected = up;
		}
		return networkStatus.connected;
	}
	/**
	 * A timeout of 0 or less becomes 30000 ms. Because the loop polls every 3 s, it can overrun:
	 * with timeout 5000 the check at about 3000 passes and the one at about 6000 breaks. If the
	 * throttle refuses a probe, the result is the previous connVal.
	 */
	public boolean waitForConnection(int timeout) {
		if (!checkInProgress) {
			checkConnection();
		}
		if (timeout <= 0) {
			timeout = 30000;
		}
		long start = System.currentTimeMillis();
		while (checkInProgress && !connVal.isSuccess()) {
			AppLogger.logMessage(LOG_TAG, "ycomm: WaitForConn() waiting for conn check to finish");
			try { Thread.sleep(3000); } catch (InterruptedException e) { }
			if (System.currentTimeMillis() - start > timeout) {
				AppLogger.logMessage(LOG_TAG, "ycomm: WaitForConn() timed out after "+ timeout +"seconds");
				break;
			}
		}
		return connVal.isSuccess();
	}
	
	/**
	 * Refuses a probe within 10 s of the last result or while airplane mode is on, unless no
	 * result exists yet. It also allows one when the network was re-evaluated after that result.
	 * Example: result at 100000, now 105000, network checked at 103000 gives true.
	 */
	private boolean shouldCheckConnection() {	
		long currentTime = System.currentTimeMillis();
		boolean toSoon = false;
		if (connVal.timestamp == 0) {
			toSoon = false;
		}
		else {
			toSoon = connVal.timestamp + 10000 > currentTime || App.isAirplaneModeOn(context);
		}
		// check if the networkStatus timestamp has changed
        if (toSoon && networkStatus.lastChecked > connVal.timestamp && networkStatus.lastChecked < currentTime) {
        	toSoon = false;
        }		
		return !toSoon;
	}
	/**
	 * Synchronized so two callers cannot both see the flag false and start two threads.
	 */
	public synchronized void checkConnection() {
		if (!checkInProgress && 
				shouldCheckConnection()) {
			checkInProgress = true;
			AppLogger.logMessage(LOG_TAG, "ycomm: CheckConn starting");
			ConnectionCheckThread thread = new ConnectionCheckThread(this);
			thread.start();
		}
		else {
			AppLogger.logMessage(LOG_TAG, "ycomm: CheckConn: too soon to run another connection check");
		}
	}
	/**
	 * Returns true when an active network exists or the connectivity service is missing. With no
	 * active network, it returns true only if the top activity is one of the listed screens.
	 */
	public boolean isInAllowedActivity() {
		//
		// check to see if we're in a place to have a connection warning generated
		//
		ConnectivityManager connManager = 
			(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			boolean networkUp = false;
			NetworkInfo networkInfo = getActiveNetworkInfo();
			if (networkInfo != null) {
				networkUp = true;
			}
			boolean allow = networkUp;
			if (!allow) {
				String[] activityClasses = {
						BetterYouMail.class.getName(),
						BetterYouMailSettings.class.getName(),
						BetterYouMailGreetings.class.getName(),
						BetterYouMailSetup.class.getName(), 
						SyncContactEditor.class.getName(), 
				};
				allow = ConnectionStateUtil.isTopActivityInList(context, 
						Arrays.asList(activityClasses));
				if (!allow) {
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Allows an error only on the primary host, in an allowed activity, with airplane mode off,
	 * after a completed failed probe. The phone must also be idle for more than 20000 ms, or have
	 * no telephony service. A non-idle call state suppresses it.
	 */
	public boolean canNotifyError() {
		boolean shouldSuppress = true;
		boolean primaryHost = this.baseUrl.equals(this.defaultUrl);
		if (primaryHost && isInAllowedActivity() && !App.isAirplaneModeOn(context) ) {
			if (connVal.timestamp > 0 && !connVal.isSuccess()) {
				shouldSuppress = true;
				TelephonyManager tMgr =(TelephonyManager) context.getSystemService
						(Context.TELEPHONY_SERVICE);
				if ( tMgr == null ) {
					shouldSuppress = false;
				}
				else if (tMgr.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
					// Idle for 20000 ms or less suppresses the error and, when refreshInterval is
					// positive, schedules another online check.
					if (App.numberHelper.stateTimestamp >= 0 
							&& System.currentTimeMillis() - App.numberHelper.stateTimestamp <= 20000) {
						shouldSuppress = true;
						// schedule another check if there are retries pending
						if (App.settings.refreshInterval > 0) {
							App.scheduleOnlineCheck(context, 20);
							AppLogger.logMessage(LOG_TAG, "ycomm: CanNotifyError() - phone IDLE for less than 20000 sec, retry in 10 sec");
						}
					}
					else {
						shouldSuppress = false;
						try {
							NetworkInfo info = getActiveNetworkInfo();
							// A failover or still-connecting network also suppresses the error and
							// schedules a recheck.
							if (info != null && 
									(info.isFailover() || info.getState() == NetworkInfo.State.CONNECTING)) {
								AppLogger.logMessage(LOG_TAG, "ycomm: CanNotifyError, failover retry in "+ 20 
										+" sec, state="+ info.getState()+ ", isFailover=" + info.isFailover());
								App.scheduleOnlineCheck(context, 20);
								shouldSuppress = true;
							}
						}
						catch (Exception ex) {
							AppLogger.logException(LOG_TAG, ex);  
						}
					}
				}
			}
		}
		return !shouldSuppress;
	}
}
