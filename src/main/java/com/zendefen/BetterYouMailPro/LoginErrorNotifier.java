/*
 * Handles a failed login in three independent steps that run in order. When retry is set, no
 * restart is pending, the user is not logged in and the last result reports unverifiable
 * credentials, it retries the login. If the error notice allows it and the user is still not
 * logged in, it posts an error notification that opens the setup activity. Last, with refresh set
 * and no login, it restarts into setup unless the last failure was a missing internet connection.
 */
package com.zendefen.BetterYouMailPro;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class LoginErrorNotifier implements Runnable {
  final boolean refresh;
  final boolean retry;

  LoginErrorNotifier(boolean retryArg, boolean refreshArg) {
    retry = retryArg;
    refresh = refreshArg;
  }

  @Override
  public void run() {
    if (!App.restartPending && retry && !App.messageQueue.isLoggedIn()
        && "Unable To Verify Login Credentials".equals(App.messageQueue.client.getLastResult().message)) {
      // Credentials could not be verified; retry authentication.
      AppLogger.logMessage(EventLogger.TAG, "bymApp sendLoginError retry auth");
      App.messageQueue.retryLogin();
    }

    if (App.messageQueue.errorNotice.shouldShow(false) && !App.messageQueue.isLoggedIn()) {
      NotificationManager nm = (NotificationManager) EventLogger.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
      if (nm != null) {
        AppLogger.logMessage(EventLogger.TAG, "bymApp: SEND_LOGIN_ERROR send notification");
        Intent intent = new Intent(EventLogger.appContext, BetterYouMailSetup.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a setup activity already on the stack instead
        // of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
          | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("com.zendefen.BetteryouMail.LOGIN_ERROR");
        PendingIntent contentIntent = PendingIntent.getActivity(EventLogger.appContext, 0, intent, 0);

        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(EventLogger.appContext)
          .setSmallIcon(R.drawable.ic_notification_error)
          .setTicker("Problem logging into YouMail")
          .setContentTitle("Authentication Error")
          .setContentText(App.messageQueue.client.getLastResult().message)
          .setContentIntent(contentIntent)
          .setWhen(System.currentTimeMillis())
          .setAutoCancel(true);

        // The "com.zendefen.SILENT" value means no sound; any other value is parsed as a sound
        // URI.
        if (!"com.zendefen.SILENT".equals(App.settings.notification.getErrorSound()))
          builder.setSound(Uri.parse(App.settings.notification.getErrorSound()));
        if (App.settings.notification.useVibError)
          builder.setVibrate(new long[] { 0, 120, 50, 120 });
        if (App.settings.notification.useLedError)
          builder.setLights(App.settings.notification.errorLedColor, 1000, 2500);

        // The fixed id 54444 makes each new error notification replace the previous one.
        nm.notify(54444, builder.build());
      }
    }

    if (refresh && !App.messageQueue.isLoggedIn()) {
      // Ignore this error type if there's no internet.
      if ("No Internet Connection".equals(App.messageQueue.client.getLastResult().message))
        return;
      App.restartToSetup(EventLogger.appContext);
    }
  }
}
