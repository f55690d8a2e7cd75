/*
 * Runnable that calls App.runStartup with the application context and the notification settings.
 */
package com.zendefen.BetterYouMailPro;

final class StartupTask implements Runnable {
  @Override
  public void run() {
    App.runStartup(EventLogger.appContext, App.settings.notification);
  }
}
