/*
 * Blocks its thread for ten seconds, then cancels notification 54666; an interrupted sleep cancels
 * it early.
 */
package com.zendefen.BetterYouMailPro;

class DelayedNotifyReset implements Runnable {
  final CompletionListener listener;

  DelayedNotifyReset(CompletionListener owner) {
    listener = owner;
  }

  @Override
  public void run() {
    try { Thread.sleep(10000); } catch (InterruptedException e) {}
    EventLogger.cancelNotification(54666);
  }
}
