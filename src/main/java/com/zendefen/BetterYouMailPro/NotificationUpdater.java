/*
 * Builds and sends the inbox notification for the notifier's pending message list. It holds a wake
 * lock for the whole run and loops until 500 ms have passed since the notifier's last
 * notification. On each pass it sleeps 500 ms and rebuilds the compact view, plus the expanded
 * view from API 16, from the current list. The views from the last pass are then sent, and it
 * stamps lastNotifyTime, clears notifyInProgress and releases the wake lock.
 */
package com.zendefen.BetterYouMailPro;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

class NotificationUpdater implements Runnable {
  final EventLogger notifier;
  final boolean alert;
  NotificationUpdater(EventLogger notifyArg, boolean alertArg) {
    notifier = notifyArg;
    alert = alertArg;
  }

  public void run() {
    App.acquireWakeLock(EventLogger.appContext);
    long currTime = 0;
    String contactId = null;
    RemoteViews view = null, big = null;
    // currTime starts at 0, so at least one pass always runs, and it is sampled before the sleep.
    // Example: with lastNotifyTime long past, the first sample already exceeds it plus 500, so the
    // loop ends after one 500 ms pass.
    while (currTime < notifier.lastNotifyTime + 500) {
      currTime = System.currentTimeMillis();
      try { Thread.sleep(500); AppLogger.logMessage(EventLogger.TAG, "-=-=-= Notify -- waiting"); } catch (InterruptedException e) {}
      if (notifier.msgList != null && !notifier.msgList.isEmpty()) {
        // The layouts are chosen by the notificationTheme setting; the expanded layout is built
        // only on API 16 or newer, so big stays null below that.
        view = new RemoteViews(EventLogger.appContext.getPackageName(), EventLogger.notificationLayouts[App.settings.notificationTheme]);
        if (Build.VERSION.SDK_INT >= 16)
          big = new RemoteViews(EventLogger.appContext.getPackageName(), EventLogger.bigNotificationLayouts[App.settings.notificationTheme]);

        // The first message drives the main fields; if it is missing from the store, this pass
        // sets no text or photo.
        YouMailEntry entry = App.messageStore.getEntry(notifier.getFirstMsg());
        if (entry != null) {
          contactId = ContactsSyncUtils.getContactUri(EventLogger.appContext, entry.contactId);

          String duration = "";
          try {
            // entry.length holds milliseconds as text. Example: "125400" rounds to 125 s and gives
            // "2 min 5 sec", while "45000" gives "45 seconds"; a parse failure is logged and
            // leaves the duration empty.
            int secs = Math.round(Integer.parseInt(entry.length) / 1000f);
            int mins = (int) Math.floor(secs / 60);
            secs = (secs % 60);
            if (mins > 0)
              duration = mins +" min "+ secs +" sec";
            else
              duration = secs +" seconds";
          } catch (Exception e) { AppLogger.logException(EventLogger.TAG, e); }

          view.setTextViewText(R.id.notName, entry.callerName);
          view.setTextViewText(R.id.notSource, entry.sourceDisp);
          view.setTextViewText(R.id.notLength, duration);

          String timestamp = DateFormatter.reformatDate(entry.created, null, DateFormatter.getTimePattern());
          String msgDate = DateFormatter.reformatDate(entry.created, null, "MM/dd/yy");
          String today = DateFormatter.formatTimestamp(System.currentTimeMillis(), "MM/dd/yy");
          // The date is added on a second line only when the message is not from today.
          if (!today.equals(msgDate))
            timestamp = timestamp +"\n"+ msgDate;
          view.setTextViewText(R.id.notTime, timestamp);
          // Example: 3 messages show "+2 More" in the compact view, and a single message shows
          // nothing.
          view.setTextViewText(R.id.notCount, notifier.msgList.size() > 1 ? "+"+ (notifier.msgList.size() - 1) +" More" : "");

          if (big != null) {
            big.setTextViewText(R.id.notName, entry.callerName);
            big.setTextViewText(R.id.notSource, entry.sourceDisp);
            big.setTextViewText(R.id.notTime, timestamp);
            big.setTextViewText(R.id.notLength, duration);
            big.setTextViewText(R.id.notFullCount, notifier.msgList.size() +" New Messages");
            big.setTextViewText(R.id.notMoreCount, "");
            big.setViewVisibility(R.id.notCount, View.GONE);
            big.removeAllViews(R.id.not_extra_rows);

            // A single message gets its action buttons, bound with id 54222, and its transcript
            // when it has one.
            if (notifier.msgList.size() == 1) {
              big.setViewVisibility(R.id.not_actions, View.VISIBLE);
              big.setViewVisibility(R.id.notFullCount, View.GONE);
              notifier.bindEntryActions(big, entry, 54222);

              if (entry.hasTranscript()) {
                big.setViewVisibility(R.id.notMoreCount, View.VISIBLE);
                big.setViewVisibility(R.id.notTransView, View.VISIBLE);
                big.setTextViewText(R.id.notTrans, entry.transcript);
              } else {
                big.setViewVisibility(R.id.notTransView, View.GONE);
                big.setViewVisibility(R.id.notMoreCount, View.GONE);
              }
            } else {
              big.setViewVisibility(R.id.not_actions, View.GONE);
              big.setViewVisibility(R.id.notFullCount, View.VISIBLE);

              // Rows cover list positions 1 to 4, so at most four extra messages are listed; ids
              // missing from the store are skipped.
              for (int i = 1; i < notifier.msgList.size() && i < 5; i++) {
                RemoteViews more = new RemoteViews(EventLogger.appContext.getPackageName(),
                  EventLogger.extraRowLayouts[App.settings.notificationTheme]);
                YouMailEntry extra = App.messageStore.getEntry((String) notifier.msgList.get(i));
                if (extra != null) {
                  duration = "";
                  try {
                    int secs = Math.round(Integer.parseInt(extra.length) / 1000f);
                    int mins = (int) Math.floor(secs / 60);
                    secs = (secs % 60);
                    if (mins > 0)
                      duration = mins +" min "+ secs +" sec";
                    else
                      duration = secs +" seconds";
                  } catch (Exception e) { AppLogger.logException(EventLogger.TAG, e); }

                  timestamp = DateFormatter.reformatDate(extra.created, null, DateFormatter.getTimePattern());
                  msgDate = DateFormatter.reformatDate(extra.created, null, "MM/dd/yy");
                  today = DateFormatter.formatTimestamp(System.currentTimeMillis(), "MM/dd/yy");
                  if (!today.equals(msgDate))
                    timestamp = timestamp +"\n"+ msgDate;

                  more.setTextViewText(R.id.notName, extra.callerName);
                  more.setTextViewText(R.id.notLength, duration);
                  more.setTextViewText(R.id.notTime, timestamp);
                  big.addView(R.id.not_extra_rows, more);
                }
              }

              big.setViewVisibility(R.id.notFullCount, View.VISIBLE);
              big.setViewVisibility(R.id.notMoreCount, View.VISIBLE);
              big.setViewVisibility(R.id.notTransView, View.GONE);
              // Example: 8 messages list four rows and show "+ 3 More"; with five or fewer the
              // label keeps the empty text set above.
              if (notifier.msgList.size() > 5)
                big.setTextViewText(R.id.notMoreCount,"+ "+ (notifier.msgList.size() - 5) +" More");
            }
          }

          // The same contact photo bitmap goes into both views.
          Bitmap photo = ContactsSyncUtils.getContactPhotoBitmap(EventLogger.appContext, entry.contactId, true);
          view.setImageViewBitmap(R.id.not_photo, photo);
          if (big != null)
            big.setImageViewBitmap(R.id.not_photo, photo);
        }
      }
    }

    // Uses the views from the last loop pass. The title becomes plural for more than one message,
    // a successful send marks the notification as showing, and an empty list cancels notification
    // 54222 instead.
    if (notifier.msgList != null && !notifier.msgList.isEmpty()) {
      String title = "New YouMail Message";
      if (notifier.msgList.size() > 1) title += "s";

      if (EventLogger.sendInboxNotification(view, big, contactId, title, notifier.msgList.size(), alert))
        notifier.setNotShowing(true);
    } else
      EventLogger.cancelNotification(54222);

    // The new timestamp makes the next run wait at least 500 ms from this point; notifyInProgress
    // is cleared only after sending.
    notifier.lastNotifyTime = System.currentTimeMillis();
    notifier.notifyInProgress = false;
    App.releaseWakeLock(EventLogger.appContext);
  }
}
