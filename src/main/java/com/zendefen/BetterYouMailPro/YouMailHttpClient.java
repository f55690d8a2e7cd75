/*
 * Sends the app's HTTP requests through an Apache HttpClient, adding retries, waits around
 * authentication and client resets, wake locks and status broadcasts. The public get, delete, post
 * and put methods normalize the URL and call performAction in up to two rounds of two tries.
 * performAction builds one request, runs it and fills a CustomHttpResponse. resetConnection builds
 * the client with a MetricsConnManager, once from the constructor and again after retryable
 * failures. The resetting, requestInProgress, activeRequests and authInProgress fields let these
 * paths, running on different threads, wait for each other by polling with sleeps.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public class YouMailHttpClient {
	// Indexes into ACTION_NAMES
	private static final int ACTION_NAME_DEL = 0;
	private static final int ACTION_NAME_GET = 1;
	private static final int ACTION_NAME_POST = 2;
	private static final int ACTION_NAME_PUT = 3;

	/**
	 * Names used only in log messages, indexed by the ACTION_NAME constants.
	 */
	private final String ACTION_NAMES[] = {"DEL", "GET", "POST", "PUT"};
	private HttpClient client = null;
	/**
	 * True while resetConnection swaps the client. performAction polls it every 500 ms before
	 * starting.
	 */
	private boolean resetting = false;
	private boolean requestInProgress = false;
	/**
	 * Number of calls currently inside performAction past the reset wait. requestInProgress is set
	 * to activeRequests > 0 inside the same synchronized blocks, and resetConnection waits on that
	 * flag.
	 */
	private int activeRequests = 0;
	/**
	 * True while a request to an /authenticate/ URL runs. Calls with includeAuth wait for it to
	 * turn false.
	 */
	private boolean authInProgress = false;
	/**
	 * Read by MetricsConnManager on each connection release to decide whether to broadcast byte
	 * counts.
	 */
	boolean collectMetrics = false;

	final Context context;
	private final String userKey;

	public YouMailHttpClient(Context context, String userKey) {
		this.context = context;
		this.userKey = userKey;

		// Now initialize the HTTP client
		resetConnection(false);
	}

	public void setCollectMetrics(boolean collect) {
		collectMetrics = collect;
	}
	
	/**
	 * Builds a new HttpClient. It first waits in 1-second steps until no request is in progress,
	 * then, if a client exists, shuts down its connection manager and pauses 5 seconds. resetting
	 * is raised before the wait so that newly arriving requests hold off instead of keeping
	 * requestInProgress true. It is lowered only after client points to the new instance.
	 * forDevReset changes only the user agent.
	 */
	void resetConnection(boolean forDevReset) {
		resetting = true;
		
		while(requestInProgress) {
			// Let the action finish
			try {
				AppLogger.logMessage("BetterYouMailHttpClient", "MyHttpClient: ResetConn waiting for req to finish processing ");
				Thread.sleep(1000);	
			}
			catch(InterruptedException e) {}
		}
		
		if(client != null) {
			try {
				client.getConnectionManager().shutdown();
								
				// Wait before the new connection gets created
				AppLogger.logMessage("BetterYouMailHttpClient", "MyHttpClient: ResetConn waiting 5 sec before new conn gets created");
				Thread.sleep(5000);		
			}
			catch(Exception e) {
				AppLogger.logException("BetterYouMailHttpClient", e);
			}
		}

		// A process-wide system property, set again on every reset, not an option of this client.
		System.setProperty("http.keepAlive", "false");
		
		BasicHttpParams httpParameters = new BasicHttpParams();
		
		// Connecting and socket reads each time out after 30 seconds, as does waiting for a pooled
		// connection below.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		HttpConnectionParams.setStaleCheckingEnabled(httpParameters, true);
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);
		
		ConnManagerParams.setTimeout(httpParameters, 30000L);
		// The pool holds up to 50 connections in all and 10 per route.
		ConnManagerParams.setMaxTotalConnections(httpParameters, 50);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParameters, new ConnPerRouteBean(10));
		
		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUseExpectContinue(httpParameters, false);
		
		// The user agent joins the version code and userKey's hash: version 57 and hash 12345 give
		// BetterYouMail_57_12345. On a device reset the current Unix time in seconds is appended
		// directly after the hash, with no separator.
		HttpProtocolParams.setUserAgent(httpParameters, new StringBuilder()
			.append("BetterYouMail_")
			.append(App.getVersionCode(context))
			.append("_")
			.append(userKey.hashCode())
			.append("")
			.append(forDevReset ? (System.currentTimeMillis() / 1000) : "")
			.toString()
		);
		
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// The manager gets this instance so it can read collectMetrics and broadcast through
		// context.
		MetricsConnManager ccm = new MetricsConnManager(this, httpParameters, schemeRegistry);
		client = new DefaultHttpClient(ccm, httpParameters);
		resetting = false;
	}

	String normalizeUrl(String url) {
		try {
			// Remove spaces.
			url = url.replace(" ", "");
			
			if(!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
		}
		catch(Exception e) {
			AppLogger.logException("BetterYouMailHttpClient", e);
		}
		
		return url;
	}
	
	/**
	 * Sends one request and returns a CustomHttpResponse. Errors while building, sending or
	 * reading are logged rather than thrown, so callers learn of a failure only from its status.
	 * Around the request it waits out any reset, counts itself as active, holds a wake lock and,
	 * for authenticated calls, waits for a running authentication.
	 */
	private CustomHttpResponse performAction(int actNumber, String url, String content,
		final boolean asJson, final boolean includeAuth, final String authToken)
	{
		while(this.resetting) {
			// Sleep until the connection finishes resetting
			try {
				AppLogger.logMessage("BetterYouMailHttpClient", "MyHttpClient: PROCESS waiting for conn to finish resetting, act=" + ACTION_NAMES[actNumber]);
				Thread.sleep(500);	
			}
			catch(InterruptedException e) {}
		}
		
		// Registering here, after the reset wait, lets a reset that begins later see this request
		// through requestInProgress and wait for it.
		synchronized(this) {
			activeRequests++;
			requestInProgress = true;
		}
		
		// Paired with the release after the response is handled, keeping the device awake during
		// the request.
		App.acquireWakeLock(context);
		
		while(includeAuth && authInProgress) {
			// Wait for a running authentication to complete
			try {
				AppLogger.logMessage("BetterYouMailHttpClient", "MyHttpClient: PROCESS waiting for AUTH to finish");
				Thread.sleep(500);
			}
			catch(InterruptedException e) {}
		}
		
		// An /authenticate/ URL sets the flag, and the same test near the end clears it, so other
		// authenticated calls wait for the whole exchange.
		if(url.contains("/authenticate/")) {
			authInProgress = true;
		}
		
		// Per-request execution context
		BasicHttpContext localContext = new BasicHttpContext();

		HttpResponse response = null;
		CustomHttpResponse customResponse = new CustomHttpResponse(url);
		
		// Create HTTP request object
		HttpUriRequest request = null;

		try {
			if(actNumber == ACTION_NAME_DEL) {
				request = new HttpDelete(url);	
 			}
			else if(actNumber == ACTION_NAME_GET) {
				request = new HttpGet(url);
			}
			else if(actNumber == ACTION_NAME_POST) {
				request = new HttpPost(url);
				
				// POST always builds a body from content, typed atom+xml. PUT below attaches one
				// only when content is non-null.
				StringEntity se = new StringEntity(content, "UTF-8");
				se.setContentType("application/atom+xml");					
				((HttpPost)request).setEntity(se);
				se.getContentLength();
			}
			else if(actNumber == ACTION_NAME_PUT) {
				request = new HttpPut(url);
				
				if(content != null) {
					StringEntity se = new StringEntity(content, "UTF-8");					
					se.setContentType("application/atom+xml");
					((HttpPut)request).setEntity(se);
				}
			}
			
			boolean canExec = true;
			
			if(asJson) {
				// Request and send JSON
				request.setHeader("Accept", "application/json");
				request.setHeader("Content-Type", "application/json");
			}
			
			// Without a token an authenticated request is not sent. response stays null, no status
			// is read, and the result keeps the status it was created with.
			if(includeAuth) {
				if(authToken != null) {
					request.addHeader("Authorization", "YouMail " + authToken);
				}
				else {
					canExec = false;
				}
			}
			
			if(canExec) {
				AppLogger.logMessage("BetterYouMailHttpClient",
									 "MyHttpClient: PROCESS "
									 + (url.startsWith("https") ? "HTTPS" : "HTTP")
									 + "Action, act=" + ACTION_NAMES[actNumber]
									 + ", useToken=" + includeAuth);
				
				// Execute HTTP request
				response = client.execute(request, localContext);
			}
		}
		catch (Exception e) {
			AppLogger.logException("BetterYouMailHttpClient", e);
		}

		if (response != null) {
			try {
				customResponse.statusCode = response.getStatusLine().getStatusCode();
				
				// For a contacts?updatedFrom GET, the server's Date header is reformatted and
				// parsed as a number. A positive value is subtracted from the local
				// currentTimeMillis to give resultCode in whole minutes: a difference of 150000
				// gives 150000 / 1000 / 60 = 2. A missing header or an unparsable value throws
				// into the empty catch and leaves resultCode unchanged.
				if (actNumber == ACTION_NAME_GET && url.contains("contacts?updatedFrom")) {
					long currTime = System.currentTimeMillis();
					
					try {
						String serverDt = response.getFirstHeader("Date").getValue();
						serverDt = DateFormatter.reformatDate(serverDt, "EEE, dd MMM yyyy HH:mm:ss zzz", null);
						long timeDifference = Long.parseLong(serverDt);
						
						if(timeDifference > 0) {
							// Time diff in minutes
							customResponse.resultCode = Math.round((currTime - timeDifference) / 1000 / 60);
						}						
					}
					catch(Exception e) {}
				}
				
				// On success, cancel the pending notification and broadcast the status
				if(customResponse.isSuccess()) {
					EventLogger.cancelNotification(54333);
					
					Intent i = new Intent("com.zendefen.BetteryouMail.CHANGE_CONN_STATUS");
		
					i.putExtra("status", customResponse.statusCode);			
					context.sendBroadcast(i);
				}

				// Get hold of the response entity
				HttpEntity entity = response.getEntity();

				// If the response does not enclose an entity, there is no need
				// for worry about connection release
				if (entity != null) {
					// The body is read in full as a string. consumeContent then finishes the
					// stream so the connection can return to the pool.
					customResponse.body = EntityUtils.toString(entity);
					
					// Consume response content.
					entity.consumeContent();
				}
				
				// An empty or missing body is replaced by the status line text, so the error log
				// below has something to show.
				if(customResponse.body == null || customResponse.body.length() == 0) {
					customResponse.body = response.getStatusLine().toString();
				}
			}
			catch (Exception e) {
				AppLogger.logException("BetterYouMailHttpClient", e);
			}
		}
		
		// A status of -1 is taken as no response. Aborting frees the request's connection rather
		// than leaving it held.
		if(customResponse.statusCode == -1) {
			// Aggressively free up the connection if we have an error
			try {
				request.abort();
			}
			catch (Exception e) {
				AppLogger.logException("BetterYouMailHttpClient", e);
			}
		}
		else if(customResponse.isSuccess()) {
			Intent i = new Intent("com.zendefen.BetteryouMail.CHANGE_CONN_STATUS");
			i.putExtra("lastConnTime", System.currentTimeMillis());
			
			context.sendBroadcast(i);
		}
		else if(!customResponse.hasServerError()) {
			// Log everything except server errors.
			AppLogger.logMessage("BetterYouMailHttpClient", "PerformAction error data=" + customResponse.body);
		}
		
		try {
			// After every call, pooled connections idle for 10 seconds or more are closed.
			client.getConnectionManager().closeIdleConnections(10, TimeUnit.SECONDS);
		}
		catch(Exception e) {
			AppLogger.logException("BetterYouMailHttpClient", e);
		}
		
		App.releaseWakeLock(context);

		if(url.contains("/authenticate/")) {
			authInProgress = false;
		}

		// Decrementing before the retry check below matters. resetConnection waits while
		// requestInProgress is true, so the count must no longer include this call. Other active
		// requests still keep the flag true.
		synchronized(this) {
			activeRequests--;
			requestInProgress = activeRequests > 0;
		}
		
		// Retryable results rebuild the client before returning, unless airplane mode is on. A 503
		// passes true, which adds the seconds to the user agent.
		if (customResponse.isRetryable() && !App.isAirplaneModeOn(context)) {
			// Start a new connection for retryable errors
			AppLogger.logMessage("BetterYouMailHttpClient", "MyHttpClient: -------------------Resetting connection----------------------");
			resetConnection(customResponse.statusCode == 503);
		}
				
		AppLogger.logMessage("BetterYouMailHttpClient", "MyHttpClient: PROCESS exiting, act=" + ACTION_NAMES[actNumber] + ", status=" + customResponse.statusCode);

		return customResponse;
	}

	/**
	 * GET with up to two tries 3 seconds apart, ending early if airplane mode turns on. If an
	 * https URL still fails permanently outside airplane mode, two more tries of the same URL
	 * follow, for at most four requests and two pauses. The loop needs a fresh CustomHttpResponse
	 * to report isPermanentError, or no request is sent at all.
	 */
	public CustomHttpResponse get(String url, boolean authenticate, String authToken) {
		url = normalizeUrl(url);
		
		int retries = 0;
		CustomHttpResponse customResponse = new CustomHttpResponse(url);
		
		while(retries < 2 && customResponse.isPermanentError()) {
			if(retries > 0) {
				if(App.isAirplaneModeOn(context)) {
					break;
				}

				try {
					AppLogger.logMessage("BetterYouMailHttpClient", "MyHttpClient: HTTP GET retry1 wait, retries=" + retries);
					Thread.sleep(3000);
				}
				catch(InterruptedException e) {}
			}
			
			customResponse = performAction(ACTION_NAME_GET, url, null, false, authenticate, authToken);
			retries++;
		}
		
		if(customResponse.isPermanentError() && url.startsWith("https://") && !App.isAirplaneModeOn(context)) {
			// Retry once more over https
			retries = 0;
			
			while(retries < 2 && customResponse.isPermanentError()) {
				if(retries > 0) {
					try {
						AppLogger.logMessage("BetterYouMailHttpClient", "MyHttpClient: HTTP GET retry2 wait, retries=" + retries);
						Thread.sleep(3000);
					}
					catch(InterruptedException e) {}
				}

				customResponse = performAction(ACTION_NAME_GET, url, null, false, authenticate, authToken);
				retries++;
			}
		}
		
		// A status still at -1 after all tries, outside airplane mode, triggers a broadcast asking
		// for a connectivity check.
		if(customResponse.statusCode == -1 && !App.isAirplaneModeOn(context)) {
			// Connection timed out or lost
			Intent i = new Intent("com.zendefen.BetteryouMail.CHECK_CONN_STATUS");
			context.sendBroadcast(i);
		}

		return customResponse;
	}

	/**
	 * Same two-round retry as get, always sending the auth token and no body.
	 */
	public CustomHttpResponse delete(String url, String authToken) {
		url = normalizeUrl(url);
		
		int retries = 0;
		CustomHttpResponse customResponse = new CustomHttpResponse(url);

		while(retries < 2 && customResponse.isPermanentError()) {
			if(retries > 0) {				
				if(App.isAirplaneModeOn(context)) {
					break;
				}
				
				try {
					AppLogger.logMessage("BetterYouMailHttpClient", "MyHttpClient: HTTP DEL retry1 wait, retries=" + retries);
					Thread.sleep(3000);
				}
				catch(InterruptedException e) {}
			}
			
			customResponse = performAction(ACTION_NAME_DEL, url, null, false, true, authToken);
			retries++;
		}
		
		if(customResponse.isPermanentError() && url.startsWith("https://") && !App.isAirplaneModeOn(context)) {
			// Retry once more over https
			retries = 0;
			
			while(retries < 2 && customResponse.isPermanentError()) {
				if(retries > 0) {
					try {
						AppLogger.logMessage("BetterYouMailHttpClient", "MyHttpClient: HTTP DEL retry2 wait, retries=" + retries);
						Thread.sleep(3000);
					}
					catch(InterruptedException e) {}
				}

				customResponse = performAction(ACTION_NAME_DEL, url, null, false, true, authToken);
				retries++;
			}
		}
		
		if(customResponse.statusCode == -1 && !App.isAirplaneModeOn(context)) {
			// Connection timed out or lost
			Intent i = new Intent("com.zendefen.BetteryouMail.CHECK_CONN_STATUS");
			context.sendBroadcast(i);
		}
		
		return customResponse;
	}

	/**
	 * Same retry pattern as get. entity is sent as an atom+xml body on every try, and the auth
	 * token is always included.
	 */
	public CustomHttpResponse post(String url, String entity, String authToken) {
		url = normalizeUrl(url);
		
		int retries = 0;
		CustomHttpResponse customResponse = new CustomHttpResponse(url);
		
		while(retries < 2 && customResponse.isPermanentError()) {
			if(retries > 0) {
				if(App.isAirplaneModeOn(context)) {
					break;
				}
				
				try {
					AppLogger.logMessage("BetterYouMailHttpClient", "MyHttpClient: HTTP POST retry1 wait, retries=" + retries);
					Thread.sleep(3000);
				}
				catch(InterruptedException e) {}
			}
			
			customResponse = performAction(ACTION_NAME_POST, url, entity, false, true, authToken);
			retries++;
		}
				
		if(customResponse.isPermanentError() && url.startsWith("https://") && !App.isAirplaneModeOn(context)) {
			// Retry once more over https
			retries = 0;
			
			while(retries < 2 && customResponse.isPermanentError()) {
				if(retries > 0) {
					try {
						AppLogger.logMessage("BetterYouMailHttpClient", "MyHttpClient: HTTP POST retry2 wait, retries=" + retries);
						Thread.sleep(3000);
					}
					catch(InterruptedException e) {}
				}
				
				customResponse = performAction(ACTION_NAME_POST, url, entity, false, true, authToken);
				retries++;
			}
		}
		
		if(customResponse.statusCode == -1 && !App.isAirplaneModeOn(context)) {
			// Connection timed out or lost
			Intent i = new Intent("com.zendefen.BetteryouMail.CHECK_CONN_STATUS");
			context.sendBroadcast(i);
		}
		
		return customResponse;
	}

	/**
	 * PUT without a body under the same retry pattern. performAction attaches an entity only when
	 * content is non-null, and it is null here.
	 */
	public CustomHttpResponse put(String url, String authToken) {
		url = normalizeUrl(url);
		
		int retries = 0;
		CustomHttpResponse customResponse = new CustomHttpResponse(url);
		
		while(retries < 2 && customResponse.isPermanentError()) {
			if(retries > 0) {
				if(App.isAirplaneModeOn(context)) {
					break;
				}
				
				try {
					AppLogger.logMessage("BetterYouMailHttpClient", "MyHttpClient: HTTP PUT retry1 wait, retries=" + retries);
					Thread.sleep(3000);
				}
				catch(InterruptedException e) {}
			}
		
			customResponse = performAction(ACTION_NAME_PUT, url, null, false, true, authToken);
			retries++;
		} 
		
		if(customResponse.isPermanentError() && url.startsWith("https://") && !App.isAirplaneModeOn(context)) {
			// Retry once more over https
			retries = 0;
			
			while(retries < 2 && customResponse.isPermanentError()) {
				if(retries > 0) {
					try {
						AppLogger.logMessage("BetterYouMailHttpClient", "MyHttpClient: HTTP PUT retry1 wait, retries=" + retries);
						Thread.sleep(3000);
					}
					catch(InterruptedException e) {}
				}

				customResponse = performAction(ACTION_NAME_PUT, url, null, false, true, authToken);
				retries++;
			}
		}
		
		if(customResponse.statusCode == -1 && !App.isAirplaneModeOn(context)) {
			// Connection timed out or lost
			Intent i = new Intent("com.zendefen.BetteryouMail.CHECK_CONN_STATUS");
			context.sendBroadcast(i);
		}
		
		return customResponse;
	}
	
	/**
	 * PUT with entity as its atom+xml body, under the same two-round retry as get.
	 */
	public CustomHttpResponse put(String url, String entity, String authToken) {
		url = normalizeUrl(url);
		
		int retries = 0;
		CustomHttpResponse customResponse = new CustomHttpResponse(url);
		
		while(retries < 2 && customResponse.isPermanentError()) {
			if(retries > 0) {
				if(App.isAirplaneModeOn(context)) {
					break;
				}
				
				try {
					AppLogger.logMessage("BetterYouMailHttpClient", "MyHttpClient: HTTP PUT retry1 wait, retries=" + retries);
					Thread.sleep(3000);
				}
				catch(InterruptedException e) {}
			}
			
			customResponse = performAction(ACTION_NAME_PUT, url, entity, false, true, authToken);
			retries++;
		}
		
		if(customResponse.isPermanentError() && url.startsWith("https://") && !App.isAirplaneModeOn(context)) {
			// Retry once more over https
			retries = 0;
			
			while(retries < 2 && customResponse.isPermanentError()) {
				if(retries > 0) {
					try {
						AppLogger.logMessage("BetterYouMailHttpClient", "MyHttpClient: HTTP PUT retry2 wait, retries=" + retries);
						Thread.sleep(3000);
					}
					catch(InterruptedException e) {}
				}

				customResponse = performAction(ACTION_NAME_PUT, url, entity, false, true, authToken);
				retries++;
			}
		}
		
		if(customResponse.statusCode == -1 && !App.isAirplaneModeOn(context)) {
			// Connection timed out or lost
			Intent i = new Intent("com.zendefen.BetteryouMail.CHECK_CONN_STATUS");
			context.sendBroadcast(i);
		}

		return customResponse;
	}
}
