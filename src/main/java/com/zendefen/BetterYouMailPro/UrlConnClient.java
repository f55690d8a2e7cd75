/*
 * Sends HTTP requests through HttpURLConnection and reports each outcome as a CustomHttpResponse.
 * The public get normalizes the URL, then getWithRetry calls performRequest up to twice;
 * performRequest holds a wake lock, writes any body, reads the reply into the response body or an
 * icon file, and broadcasts connection status. Two fields carry state between calls:
 * authInProgress holds token-carrying requests back while an authenticate request runs, and
 * userAgent changes after retryable failures. Sent and received bytes are counted when the
 * settings tracker is enabled.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlConnClient
{
  private final Context context;
  /**
   * Its hashCode starts every User-Agent suffix.
   */
  private final String seed;
  /**
   * Suffix after the version code in the User-Agent header, replaced after retryable failures.
   */
  private String userAgent;
  /**
   * True while a request to an authenticate URL runs; token-carrying requests poll it every 500 ms
   * before starting.
   */
  private boolean authInProgress = false;
  
  public UrlConnClient(Context context, String seed)
  {
    this.context = context;
    this.seed = seed;
    this.userAgent = ("" + seed.hashCode());
  }
  
  /**
   * Disconnects and turns off default caching; a null connection is ignored and exceptions are
   * logged.
   */
  private void disconnect(HttpURLConnection connection)
  {
    if (connection != null) {
      try
      {
        connection.disconnect();
        connection.setDefaultUseCaches(false);
        return;
      }
      catch (Exception localException)
      {
        AppLogger.logException("BetterYouMailUrlConnClient", localException);
      }
    }
  }
  
  private String normalizeUrl(String url)
  {
    String str = url;
    try
    {
      str = url.replace(" ", "");
      if ((!str.startsWith("http://")) && (!str.startsWith("https://"))) {
        str = "http://" + str;
      }
      return str;
    }
    catch (Exception localException)
    {
      AppLogger.logException("BetterYouMailUrlConnClient", localException);
    }
    return str;
  }
  
  /**
   * Runs one request; if a token is required but empty, no connection is made and the response
   * keeps the state CustomHttpResponse(url) gives it.
   */
  private CustomHttpResponse performRequest(String method, String url, String body, boolean saveToIconFile, boolean includeAuth, String authToken)
  {
    // Taken before the wait loop and released after the response is built, keeping the device
    // awake across waiting and I/O.
    App.acquireWakeLock(this.context);
    // token requests wait until a running authentication has finished
    while ((includeAuth) && (this.authInProgress)) {
      try
      {
        AppLogger.logMessage("BetterYouMailUrlConnClient", "UrlConnClient: process waiting for AUTH to finish");
        Thread.sleep(500L);
      }
      catch (InterruptedException localInterruptedException) {}
    }
    // Each request sets the flag from its own URL, true only for URLs containing "/authenticate/".
    this.authInProgress = url.contains("/authenticate/");
    // a request that needs a token but has none is not sent
    int i = ((includeAuth) && (TextUtils.isEmpty(authToken))) ? 0 : 1;
    CustomHttpResponse localCustomHttpResponse = new CustomHttpResponse(url);
    if (i != 0)
    {
      HttpURLConnection localHttpURLConnection = null;
      OutputStream localOutputStream = null;
      ByteArrayOutputStream localByteArrayOutputStream = null;
      BufferedWriter localBufferedWriter = null;
      InputStream localInputStream = null;
      try
      {
        // Process-wide setting that goes with the Connection: close header below, so sockets are
        // not reused.
        System.setProperty("http.keepAlive", "false");
        System.setProperty("http.maxConnections", "10");
        localHttpURLConnection = (HttpURLConnection)new URL(url).openConnection();
        localHttpURLConnection.setConnectTimeout(15000);
        localHttpURLConnection.setReadTimeout(15000);
        localHttpURLConnection.setRequestProperty("Connection", "close");
        // Reads BetterYouMail_, the version code, an underscore, then the current suffix.
        localHttpURLConnection.setRequestProperty("User-Agent", "BetterYouMail_" + App.getVersionCode(this.context) + "_" + this.userAgent);
        localHttpURLConnection.setRequestMethod(method);
        localHttpURLConnection.setDoInput(true);
        if (includeAuth) {
          localHttpURLConnection.setRequestProperty("Authorization", "YouMail " + authToken);
        }
        // Only POST, PUT and DELETE can send a body; any other method just connects.
        if ((!"POST".equals(method)) && (!"PUT".equals(method)) && (!"DELETE".equals(method)))
        {
          localHttpURLConnection.connect();
        }
        else
        {
          localHttpURLConnection.setDoOutput(true);
          // An empty body connects without writing or setting Content-Type.
          if (TextUtils.isEmpty(body))
          {
            localHttpURLConnection.connect();
          }
          else
          {
            localHttpURLConnection.setRequestProperty("Content-Type", "application/atom+xml");
            localOutputStream = localHttpURLConnection.getOutputStream();
            localBufferedWriter = new BufferedWriter(new OutputStreamWriter(localOutputStream, "UTF-8"));
            localBufferedWriter.write(body);
            localBufferedWriter.flush();
            localBufferedWriter.close();
            localOutputStream.close();
            if (App.settings.tracker.isEnabled()) {
              App.settings.tracker.addSent(body.getBytes().length, ConnectionManager.isMobileNetwork());
            }
          }
        }
        AppLogger.logMessage("BetterYouMailUrlConnClient", "UrlConnClient: process " + (url.startsWith("https") ? "HTTPS" : "HTTP") + "Action, act=" + method + ", useToken=" + includeAuth);
        // Only status 200 reads the reply; any other code logs the reason phrase, leaving the body
        // to the fallback below.
        localCustomHttpResponse.statusCode = localHttpURLConnection.getResponseCode();
        if (localCustomHttpResponse.statusCode == 200)
        {
          localInputStream = localHttpURLConnection.getInputStream();
          // Icon replies are copied in 1024-byte chunks into memory and saved under the name
          // App.getIconFileName derives from the URL; the response body stays unfilled here.
          if (saveToIconFile)
          {
            String str1 = App.getIconFileName(url);
            localByteArrayOutputStream = new ByteArrayOutputStream();
            localInputStream = localHttpURLConnection.getInputStream();
            byte[] arrayOfByte = new byte[1024];
            for (;;)
            {
              int k = localInputStream.read(arrayOfByte);
              if (k <= 0) {
                break;
              }
              localByteArrayOutputStream.write(arrayOfByte, 0, k);
              if ((App.settings.tracker.isEnabled()) && (k > 0)) {
                App.settings.tracker.addReceived(k, ConnectionManager.isMobileNetwork());
              }
            }
            if ((localByteArrayOutputStream != null) && (localByteArrayOutputStream.toByteArray() != null)) {
              DataSizeFormatter.saveObject(this.context, str1, localByteArrayOutputStream.toByteArray(), false);
            }
          }
          else
          {
            // Lines are appended without their line breaks, so two lines "a" and "b" become "ab";
            // the tracker counts each line's bytes.
            BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream));
            for (;;)
            {
              String str2 = localBufferedReader.readLine();
              if (str2 == null) {
                break;
              }
              localCustomHttpResponse.body += str2;
              if (App.settings.tracker.isEnabled()) {
                App.settings.tracker.addReceived(str2.getBytes().length, ConnectionManager.isMobileNetwork());
              }
            }
          }
        }
        else
        {
          AppLogger.logMessage("BetterYouMailUrlConnClient", "-=-= ERROR: url=" + url + ", " + localHttpURLConnection.getResponseMessage());
        }
        // Contact delta fetches also measure clock skew from the server's Date header into
        // resultCode; a missing, unparsable or non-positive date leaves it unchanged.
        if (("GET".equals(method)) && (url.contains("contacts?updatedFrom")))
        {
          // Division truncates before Math.round, so a local clock 330000 ms ahead gives
          // 330000/1000/60 = 5 minutes, not 6.
          long l1 = System.currentTimeMillis();
          try
          {
            String str3 = localHttpURLConnection.getHeaderField("Date");
            if (!TextUtils.isEmpty(str3))
            {
              long l2 = Long.parseLong(DateFormatter.reformatDate(str3, "EEE, dd MMM yyyy HH:mm:ss zzz", null));
              if (l2 > 0L) {
                // difference between local clock and server clock in minutes
                localCustomHttpResponse.resultCode = Math.round((l1 - l2) / 1000L / 60L);
              }
            }
          }
          catch (Exception localException1) {}
        }
        // Success cancels the notification with id 54333 and broadcasts the status code.
        if (localCustomHttpResponse.isSuccess())
        {
          EventLogger.cancelNotification(54333);
          Intent localIntent1 = new Intent("com.zendefen.BetteryouMail.CHANGE_CONN_STATUS");
          localIntent1.putExtra("status", localCustomHttpResponse.statusCode);
          this.context.sendBroadcast(localIntent1);
        }
        // An empty body falls back to the reason phrase, so error replies still carry text.
        if (TextUtils.isEmpty(localCustomHttpResponse.body)) {
          localCustomHttpResponse.body = localHttpURLConnection.getResponseMessage();
        }
      }
      catch (Exception localException2)
      {
        AppLogger.logException("BetterYouMailUrlConnClient", localException2);
      }
      finally
      {
        try
        {
          if (localByteArrayOutputStream != null)
          {
            localByteArrayOutputStream.flush();
            localByteArrayOutputStream.close();
          }
          if (localBufferedWriter != null)
          {
            localBufferedWriter.flush();
            localBufferedWriter.close();
          }
          if (localOutputStream != null) {
            localOutputStream.close();
          }
          if (localInputStream != null) {
            localInputStream.close();
          }
        }
        catch (Exception localException3)
        {
          AppLogger.logException("BetterYouMailUrlConnClient", localException3);
        }
        disconnect(localHttpURLConnection);
      }
    }
    // Success also broadcasts the current time as the last connection time; failures other than
    // server errors log the body.
    if (localCustomHttpResponse.isSuccess())
    {
      Intent localIntent2 = new Intent("com.zendefen.BetteryouMail.CHANGE_CONN_STATUS");
      localIntent2.putExtra("lastConnTime", System.currentTimeMillis());
      this.context.sendBroadcast(localIntent2);
    }
    else if (!localCustomHttpResponse.hasServerError())
    {
      AppLogger.logMessage("BetterYouMailUrlConnClient", "process: error data=" + localCustomHttpResponse.body);
    }
    App.releaseWakeLock(this.context);
    // After a retryable failure outside airplane mode, the suffix becomes the seed hash followed
    // by epoch seconds, e.g. hash 42 at 1000 s gives "421000".
    if ((localCustomHttpResponse.isRetryable()) && (!App.isAirplaneModeOn(this.context))) {
      this.userAgent = ("" + this.seed.hashCode() + System.currentTimeMillis() / 1000L);
    }
    // Only an authenticate request clears the flag, letting waiting token requests proceed.
    if (url.contains("/authenticate/")) {
      this.authInProgress = false;
    }
    AppLogger.logMessage("BetterYouMailUrlConnClient", "UrlConnClient: process exiting, act=" + method + ", status=" + localCustomHttpResponse.statusCode);
    return localCustomHttpResponse;
  }
  
  /**
   * Unauthenticated GET whose 200 reply is stored as an icon file instead of the response body.
   */
  public CustomHttpResponse get(String url)
  {
    return getWithRetry(url, true, false, null);
  }
  
  /**
   * Makes the first request only if a fresh CustomHttpResponse reports isPermanentError, and a
   * second one 3 seconds later while it still does, unless airplane mode is on.
   */
  private CustomHttpResponse getWithRetry(String url, boolean saveToIconFile, boolean includeAuth, String authToken)
  {
    String str = normalizeUrl(url);
    CustomHttpResponse localCustomHttpResponse = new CustomHttpResponse(str);
    for (int i = 0; (i < 2) && (localCustomHttpResponse.isPermanentError()); i++)
    {
      if (i > 0)
      {
        if (App.isAirplaneModeOn(this.context)) {
          break;
        }
        try
        {
          AppLogger.logMessage("BetterYouMailUrlConnClient", "UrlConnClient: HTTP GET retry1 wait, retries=" + i);
          Thread.sleep(3000L);
        }
        catch (InterruptedException localInterruptedException) {}
      }
      localCustomHttpResponse = performRequest("GET", str, null, saveToIconFile, includeAuth, authToken);
    }
    // A final status of -1 outside airplane mode broadcasts a request for a connection status
    // check.
    if ((localCustomHttpResponse.statusCode == -1) && (!App.isAirplaneModeOn(this.context)))
    {
      Intent localIntent = new Intent("com.zendefen.BetteryouMail.CHECK_CONN_STATUS");
      this.context.sendBroadcast(localIntent);
    }
    return localCustomHttpResponse;
  }
}
