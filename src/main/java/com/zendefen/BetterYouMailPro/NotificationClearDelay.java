/*
 * Blocks its thread for three seconds, then cancels notification 54555.
 */
package com.zendefen.BetterYouMailPro;

final class NotificationClearDelay implements Runnable {
  @Override
  public void run() {
    try { Thread.sleep(3000); } catch (InterruptedException e) {}
    EventLogger.cancelNotification(54555);
  }
}
