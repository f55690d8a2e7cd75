/*
 * Runs one reachability probe against the owner's base URL on its own thread and records the HTTP
 * status through setConnVal. It broadcasts a connection-status intent on failure, and also on
 * success when the base URL equals the default URL. It then clears checkInProgress, which
 * checkConnection set before starting it.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;

class ConnectionCheckThread extends Thread {

	final ConnectionManager owner;

	ConnectionCheckThread(ConnectionManager connectionManager) {
		owner = connectionManager;
	}

	@Override
    public void run() {
		int responseCode = -1;
		// Any exception leaves responseCode at -1, and that value is still stored as the result.
		try {			
			YouMailHttpClient client = new YouMailHttpClient(
					owner.context, "Better_YouMail");
			client.normalizeUrl(App.settings.getPassword());
			AppLogger.logMessage(ConnectionManager.LOG_TAG, "ycomm: CheckConn: "+ owner.baseUrl);
			responseCode = client.get(owner.baseUrl, false, null).statusCode;
		}
		catch (Exception e) { 
			AppLogger.logException(ConnectionManager.LOG_TAG, e);  	    	       		
		}			
		owner.setConnVal(responseCode);
		AppLogger.logMessage(ConnectionManager.LOG_TAG, "ycomm: CheckConn: status="+ owner.connVal.statusCode);
		if (!owner.connVal.isSuccess()) {
			Intent intent = new Intent("com.zendefen.BetteryouMail.CONN_STATUS");
			owner.context.sendBroadcast(intent);
		}
		// The flag is cleared only after connVal is replaced, so a caller looping in
		// waitForConnection reads the final result when it stops waiting.
		owner.checkInProgress = false;
		if (owner.baseUrl.equals(owner.defaultUrl)) {
			if (owner.connVal.isSuccess()) {
				Intent intent = new Intent("com.zendefen.BetteryouMail.CONN_STATUS");
				owner.context.sendBroadcast(intent);
			}
		}
    }	
}
