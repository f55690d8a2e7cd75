/*
 * Keeps the list of new message ids and turns it into Android notifications, reminder alarms and
 * widget refreshes. The constructor loads the saved id list and calls refreshMsgList. That method
 * compares it with the ids from App.messageStore, posts or cancels the inbox notification and
 * saves the new list. Inbox updates run on a NotificationUpdater thread guarded by
 * notifyInProgress, while notifyPlayPause builds the playback notification directly from
 * App.callManager's current entry. sendConnError, sendInboxNotification, cancelNotification,
 * updateWidgets and the other notifiers read the static appContext, so an EventLogger must be
 * constructed before they are called.
 */
package com.zendefen.BetterYouMailPro;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

public class EventLogger {

    static final String TAG = null;

    /**
     * Each layout pair is indexed by App.settings.notificationTheme: 0 is light, 1 is dark. Any other
     * index throws ArrayIndexOutOfBoundsException.
     */
    static final int[] notificationLayouts = {R.layout.notification_light, R.layout.notification_dark};
    static final int[] bigNotificationLayouts = {R.layout.notification_big_light, R.layout.notification_big_dark};
    static final int[] extraRowLayouts = {R.layout.notification_extra_row_light, R.layout.notification_extra_row_dark};
    /**
     * Used for both the small and the expanded playback view, indexed by the same theme setting as
     * the arrays above.
     */
    private static final int[] playLayouts = {R.layout.notification_play_light, R.layout.notification_play_dark};

    /**
     * Ids of new messages as Strings, saved under the key "newMsgList" so that a restart compares
     * against the last saved set instead of an empty one.
     */
    ArrayList msgList;
    /**
     * Stamped with the current time when a notify request arrives while a background update is
     * still running; this class only writes it.
     */
    long lastNotifyTime;
    /**
     * Set just before the NotificationUpdater thread starts; while it is true, notifyInBackground
     * starts no second thread. Nothing in this class sets it back to false.
     */
    boolean notifyInProgress;
    /**
     * Mirror of the "notIsShowing" preference; setNotShowing writes both, so the value is read
     * back by the next constructor.
     */
    private boolean notShowing;
    /**
     * True only while the constructor runs, so the first refreshMsgList can repost the
     * notification even when the list size has not changed.
     */
    private boolean initializing;

    /**
     * Shared by the static methods that post or cancel notifications; each new EventLogger
     * overwrites it.
     */
    static Context appContext;

    @SuppressWarnings("unchecked")
    public EventLogger(Context context) {
        appContext = context;
        initializing = true;
        msgList = (ArrayList) DataSizeFormatter.loadObject(appContext, "newMsgList", false);
        // A null result falls back to an empty list, so on a first run any id in the store counts
        // as new and refreshMsgList calls notifyInBackground(true).
        if (msgList == null) {
            msgList = new ArrayList();
        }
        notShowing = App.getPrefs().getBoolean("notIsShowing", false);
        lastNotifyTime = 0;
        notifyInProgress = false;
        refreshMsgList();
        initializing = false;
    }

    public int getNewCount() {
        return msgList.size();
    }

    String getFirstMsg() {
        // Returns null instead of throwing when there are no new ids.
        return (msgList == null || msgList.isEmpty()) ? null : (String) msgList.get(0);
    }

    public void setNotShowing(boolean value) {
        // Updates both the in-memory flag that refreshMsgList checks and the stored preference the
        // constructor reads back.
        notShowing = value;
        App.getPrefsEditor().putBoolean("notIsShowing", value);
        App.getPrefsEditor().commit();
    }

    public void clearMsgList() {
        // Deletes the saved list before emptying memory, so the next constructor starts from
        // nothing; cancelling 54222 also refreshes the widgets through cancelNotification.
        DataSizeFormatter.deleteCachedFile(appContext, "newMsgList", false);
        msgList = new ArrayList();
        cancelNotification(54222);
    }

    /**
     * Example: saved [a, b] and store [a, b, c] finds c new and calls notifyInBackground(true).
     * Store [a] changes the size but adds no id, so notifyInBackground(false) runs only if the
     * notification is persistent or notShowing is set. An empty store cancels the inbox
     * notification.
     */
    public void refreshMsgList() {
        ArrayList newMsgList = App.messageStore.getMessageIds();
        // A null from the store is treated as an empty inbox, which cancels the notification
        // below.
        if (newMsgList == null) {
            newMsgList = new ArrayList();
        }
        AppLogger.logMessage(TAG, "yn: -----------------------SetMsgList, size=" + newMsgList.size());
		/* Check for list size change or at least one new id */
        boolean notify = (msgList.size() != newMsgList.size());
        // Must run before msgList is replaced, because it checks the incoming ids against the old
        // list.
        boolean isNew = hasNewEntries(newMsgList);
        msgList = newMsgList;
        if (msgList.size() > 0) {
            if (isNew) {
                notifyInBackground(true);
            } else if (App.settings.notification.usePersistentNot || (notShowing && (notify || initializing))) {
                notifyInBackground(false);
            }
        } else { //List is empty
            cancelNotification(54222);
        }
        if (msgList == null) {
            DataSizeFormatter.deleteCachedFile(appContext, "newMsgList", false);
        } else {
            // Saves the list under the key the constructor loads, so the next start compares
            // against it.
            DataSizeFormatter.saveObject(appContext, "newMsgList", msgList, false);
        }
    }

    @SuppressWarnings("unchecked")
    private boolean hasNewEntries(List newList) {
        if (!newList.isEmpty()) {
            for (Object aNewList : newList) {
                String id = (String) aNewList;
                if (!msgList.contains(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Wires the delete button, and either the call or the mark-read button, of a view to
     * broadcasts for ReceiverMain carrying the entry's id as "srvId". All use notificationId as
     * request code with FLAG_CANCEL_CURRENT. The intents stay apart because their actions differ,
     * and rebinding the same id replaces the earlier PendingIntent, so the extras name the latest
     * entry.
     */
    void bindEntryActions(RemoteViews rv, YouMailEntry entry, int notificationId) {

        Bundle extras = new Bundle();
        extras.putString("srvId", entry.id);

        // Only the playback notification id adds the play_pause flag, and it goes into the extras
        // of both actions.
        if (notificationId == 54666) {
            extras.putBoolean("play_pause", true);
        }

        Intent deleteIntent = new Intent(appContext, ReceiverMain.class);
        deleteIntent.setAction("com.zendefen.BetteryouMail.DELETE_BYM");
        deleteIntent.putExtras(extras);
        PendingIntent deletePI = PendingIntent.getBroadcast(appContext, notificationId, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_delete, deletePI);

        Intent callIntent = new Intent(appContext, ReceiverMain.class);
        callIntent.putExtras(extras);

        // Dialable sources show a call button and hide mark-read; any other source gets the
        // reverse, reusing callIntent with the MARK_READ action.
        if (App.isDialable(entry.source)) {
            callIntent.setAction("com.zendefen.BetteryouMail.MAKE_CALL");
            rv.setViewVisibility(R.id.btn_call, View.VISIBLE);
            rv.setViewVisibility(R.id.btn_mark_read, View.GONE);
            
			/* Call button pending intent */
            PendingIntent callPI = PendingIntent.getBroadcast(appContext, notificationId,
                    callIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            rv.setOnClickPendingIntent(R.id.btn_call, callPI);
        } else { //Unknown source or non-dialable #
            callIntent.setAction("com.zendefen.BetteryouMail.MARK_READ");
            rv.setViewVisibility(R.id.btn_call, View.GONE);
            rv.setViewVisibility(R.id.btn_mark_read, View.VISIBLE);
            
			/* Mark Read button */
            PendingIntent mrPI = PendingIntent.getBroadcast(appContext, notificationId,
                    callIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            rv.setOnClickPendingIntent(R.id.btn_mark_read, mrPI);
        }
    }

    /**
     * Only one NotificationUpdater thread is started until notifyInProgress is cleared; a request
     * arriving meanwhile is not queued and only updates lastNotifyTime. wakeScreen is handed to
     * the thread unchanged.
     */
    public void notifyInBackground(boolean wakeScreen) {
        if (notifyInProgress) {
            lastNotifyTime = System.currentTimeMillis();
            AppLogger.logMessage(TAG, "-=-=-= Notify in progress");
        } else {
            notifyInProgress = true;
            Thread notifyThread = new Thread(new NotificationUpdater(this, wakeScreen));
            notifyThread.start();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void notifyPlayPause(int imgSelector, boolean passThrough) {
        AppLogger.logMessage(TAG, "-=-= NotifyPlayPause: state=" + imgSelector + ", selMsg=" + (App.callManager != null && App.callManager.getCurrentEntry() != null));
        AppLogger.logMessage(TAG, "-=-= NotifyPlayPause: isTopAct=" + ConnectionStateUtil.isActivityInForeground(App.mainActivity));

        // Example: imgSelector 0 while paused posts nothing, and because an entry still exists,
        // the else branch also leaves any posted 54666 notification in place.
        if ((passThrough || !ConnectionStateUtil.isActivityInForeground(App.mainActivity)) &&
                (App.callManager != null && App.callManager.getCurrentEntry() != null && (
                        imgSelector != 0 || App.callManager.isPlaying()
                ))) {
            YouMailEntry entry = App.callManager.getCurrentEntry();
            RemoteViews rvSmall = new RemoteViews(appContext.getPackageName(), playLayouts[App.settings.notificationTheme]);
            // Below Jelly Bean there is no expanded view, so every rvBig step below is skipped.
            RemoteViews rvBig = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ?
                    new RemoteViews(appContext.getPackageName(), playLayouts[App.settings.notificationTheme]) : null;
            String timestamp = DateFormatter.reformatDate(entry.created, null, DateFormatter.getTimePattern());
            String date = DateFormatter.reformatDate(entry.created, null, "MM/dd/yy");
            // A message from an earlier day shows its time followed by " on " and its MM/dd/yy
            // date; a message from today shows the time alone.
            if (!DateFormatter.formatTimestamp(System.currentTimeMillis(), "MM/dd/yy").equals(date)) {
                timestamp += " on " + date;
            }
            String length = "";
            try {
                // entry.length is in milliseconds, rounded to whole seconds.
                // Example: "125999" becomes 126 s, shown as "2 min 6 sec"; "42000" becomes "42
                // seconds". If parsing fails, length stays empty.
                int secs = Math.round(Integer.parseInt(entry.length) / 1000f);
                int mins = (int) Math.floor(secs / 60);
                secs = secs % 60;
                if (mins > 0) {
                    length = mins + " min " + secs + " sec";
                } else {
                    length = secs + " seconds";
                }
            } catch (Exception e) {
                AppLogger.logException(TAG, e);
            }

            rvSmall.setTextViewText(R.id.notName, entry.callerName);
            rvSmall.setTextViewText(R.id.notTime, timestamp);
            rvSmall.setTextViewText(R.id.notLength, length);

            if (rvBig != null) {
                rvBig.setTextViewText(R.id.notName, entry.callerName);
                rvBig.setTextViewText(R.id.notTime, timestamp);
                rvBig.setTextViewText(R.id.notLength, length);
                // Only the expanded view gets delete and call buttons; the small view has just the
                // play/pause button.
                bindEntryActions(rvBig, entry, 54666);
            }

            Intent notifyIntent = new Intent(appContext, BetterYouMail.class);
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AppLogger.logMessage(TAG, "notificationIntent=" + notifyIntent);
            PendingIntent mainPI = PendingIntent.getActivity(appContext, 54666,
                    notifyIntent, 0);

            Intent pauseIntent = new Intent(appContext, ReceiverMain.class);
            pauseIntent.setAction(imgSelector == 0 ? "com.zendefen.BetteryouMail.NOTIFICATION_PAUSE" : "com.zendefen.BetteryouMail.NOTIFICATION_PLAY");
            // Request code 0 with FLAG_UPDATE_CURRENT: the PAUSE and PLAY actions give separate
            // PendingIntents, and each post refreshes the matching one in place.
            PendingIntent pausePI = PendingIntent.getBroadcast(appContext, 0, pauseIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            rvSmall.setOnClickPendingIntent(R.id.btn_not_pause, pausePI);
            rvSmall.setImageViewResource(R.id.btn_not_pause, imgSelector == 0 ? R.drawable.ic_pause : R.drawable.ic_play);
            if (rvBig != null) {
                rvBig.setOnClickPendingIntent(R.id.btn_not_pause, pausePI);
                rvBig.setImageViewResource(R.id.btn_not_pause, imgSelector == 0 ? R.drawable.ic_pause : R.drawable.ic_play);
            }

            Intent cancelIntent = new Intent(appContext, ReceiverMain.class);
            cancelIntent.setAction("com.zendefen.BetteryouMail.NOTIFICATION_CLOSE");
            // Used as the delete intent, so dismissing the player sends NOTIFICATION_CLOSE to
            // ReceiverMain.
            PendingIntent cancelPI = PendingIntent.getBroadcast(appContext, 0, cancelIntent, 0);

            if (rvBig != null) {
                rvBig.setViewVisibility(R.id.not_underline, View.VISIBLE);
                rvBig.setViewVisibility(R.id.not_actions, View.VISIBLE);
            }

            // The same contact photo bitmap goes into both views.
            Bitmap bg = ContactsSyncUtils.getContactPhotoBitmap(appContext, entry.contactId, true);
            rvSmall.setImageViewBitmap(R.id.not_photo, bg);
            if (rvBig != null) rvBig.setImageViewBitmap(R.id.not_photo, bg);

            // Visibility 1 is public, so the player shows on the lock screen, and auto-cancel is
            // off, so tapping it to open the app leaves it posted. The small icon is the opposite
            // of the button: play while the button shows pause.
            NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(appContext)
                    .setSmallIcon(imgSelector == 0 ? R.drawable.ic_play : R.drawable.ic_pause)
                    .setTicker("").setContent(rvSmall).setNumber(0)
                    .setContentIntent(mainPI).setDeleteIntent(cancelPI)
                    .setWhen(System.currentTimeMillis()).setAutoCancel(false).setVisibility(1);

            // Priority 1 is NotificationCompat's high priority.
            if (App.settings.notification.setHighPriority)
                notBuilder.setPriority(1);

            NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                Notification note = notBuilder.build();
                // The expanded and heads-up views are set on the built Notification after build(),
                // so the builder's setContent stays the collapsed view.
                if (rvBig != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    note.bigContentView = rvBig;
                }
                if (rvBig != null && Build.VERSION.SDK_INT >= 21) {
                    note.headsUpContentView = rvBig;
                }
                nm.notify(54666, note);
            }

        } else {
            // Only a missing entry cancels; a paused player or the main activity being in front
            // leaves any posted player untouched.
            if (App.callManager == null || App.callManager.getCurrentEntry() == null) //If stopped, cancel notification
                cancelNotification(54666);
        }
    }


    /**
     * Each call starts its own thread and returns at once; both flags go straight to
     * LoginErrorNotifier.
     */
    public static void notifyUnreadAsync(boolean wakeScreen, boolean updateWidgets) {
        new Thread(new LoginErrorNotifier(wakeScreen, updateWidgets)).start();
    }


    /**
     * Posts error notification 54333, which opens targetClass with the CONN_ERROR action. With
     * noDupErrors on, a new error is dropped while App.notifyEnabled is true; this method sets it
     * after posting and cancelNotification(54333) clears it. A target of BetterYouMailSetup always
     * passes that check. With disableLockedErr on, nothing is sent while the keyguard is locked.
     */
    public static void sendConnError(Class targetClass, String title, String ticker, String summary, boolean withAlert) {
        NotificationManager notMan = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notMan != null) {
            if (App.settings.notification.disableLockedErr && ConnectionStateUtil.isKeyguardLocked(appContext)) {
                AppLogger.logMessage(TAG, "SendConnError NOT SENDING -- screen is locked");
            } else if (!(App.settings.notification.noDupErrors && App.notifyEnabled) ||
                    (targetClass == BetterYouMailSetup.class)) {
                Intent intent = new Intent(appContext, targetClass);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction("com.zendefen.BetteryouMail.CONN_ERROR");
                PendingIntent pi = PendingIntent.getActivity(appContext, 0, intent, 0);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                        .setSmallIcon(R.drawable.ic_notification_error)
                        .setTicker(title).setContentTitle(ticker).setContentText(summary)
                        .setContentIntent(pi).setWhen(System.currentTimeMillis())
                        .setAutoCancel(true);

                // Sound, vibration and LED apply only when withAlert is set; the silent sound
                // setting skips the sound alone.
                if (withAlert) {
                    if (!"com.zendefen.SILENT".equals(App.settings.notification.getAlertSound())) {
                        builder.setSound(Uri.parse(App.settings.notification.getAlertSound()));
                    }
                    if (App.settings.notification.useVib) {
                        // Pattern: start at once, vibrate 120 ms, pause 50 ms, vibrate 120 ms.
                        builder.setVibrate(new long[]{0L, 120L, 50L, 120L});
                    }
                    if (App.settings.notification.useLed) {
                        // LED in the configured colour, on for 1000 ms and off for 2500 ms.
                        builder.setLights(App.settings.notification.ledColor, 1000, 2500);
                    }
                }

                notMan.notify(54333, builder.build());
                App.notifyEnabled = true;
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static boolean sendInboxNotification(RemoteViews rvSmall, RemoteViews rvBig, String contactUri, String title,
                                         int numMsgs, boolean wakeScreen) {
        AppLogger.logMessage(TAG, "--- Sending NOTIFICATION");
        boolean newEvent = false;
        NotificationManager notMan = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notMan != null) {
            if (App.settings.notification.enableAlerts) {
                Intent intent = new Intent(appContext, BetterYouMail.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction("com.zendefen.BetteryouMail.NOTIFICATION_INBOX");
                Intent delIntent = new Intent(appContext, ReceiverNotDel.class);

                // Tapping opens BetterYouMail with the NOTIFICATION_INBOX action; dismissing
                // broadcasts to ReceiverNotDel.
                PendingIntent pi = PendingIntent.getActivity(appContext, 54222, intent, 0);

                PendingIntent del = PendingIntent.getBroadcast(appContext, 54223, delIntent, 0);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setTicker(title)
                        .setContent(rvSmall).setNumber(numMsgs).setContentIntent(pi).setDeleteIntent(del)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(false).setVisibility(1);

                // A null or empty contact URI is left off entirely.
                if (!TextUtils.isEmpty(contactUri)) {
                    builder.addPerson(contactUri);
                }

                // A persistent notification is ongoing, so the user cannot swipe it away, and
                // local-only, so it is not bridged to other devices.
                if (App.settings.notification.usePersistentNot) {
                    builder.setLocalOnly(true);
                    builder.setOngoing(true);
                }

                if (App.settings.notification.setHighPriority) {
                    builder.setPriority(1);
                }

                // Without wakeScreen the notification is posted with no sound, vibration or light.
                if (wakeScreen) {
                    if (!"com.zendefen.SILENT".equals(App.settings.notification.getAlertSound())) {
                        builder.setSound(Uri.parse(App.settings.notification.getAlertSound()));
                    }
                    if (App.settings.notification.useVib) {
                        builder.setVibrate(new long[]{0L, 120L, 50L, 120L});
                    }
                    if (App.settings.notification.useLed) {
                        builder.setLights(App.settings.notification.ledColor, 1000, 2500);
                    }
                }

                // In private mode nothing is posted here and newEvent stays false;
                // notifyNewVoicemail posts the generic notice for that mode.
                if (!App.settings.privateMode) {
                    Notification note = builder.build();
                    if (rvBig != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        note.bigContentView = rvBig;
                    }
                    if (rvBig != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        note.headsUpContentView = rvBig;
                    }
                    notMan.notify(54222, note);
                    newEvent = true;
                }

                if (App.settings.remindInterval > 0) {
                    // Each posting restarts the reminder countdown, because scheduleNotifyAlarm
                    // replaces any pending reminder.
                    scheduleNotifyAlarm(appContext, App.settings.remindInterval);
                }
            }

            updateWidgets();
        }
        return newEvent;
    }


    /**
     * In private mode, posts a generic notice 54555 that has only a ticker, vibration and the
     * alert sound and no message details, then starts NotificationClearDelay. Otherwise it starts
     * StartupTask instead. Nothing runs if no NotificationManager is available.
     */
    public static void notifyNewVoicemail() {
        NotificationManager notMan = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notMan != null) {
            if (App.settings.privateMode) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setTicker("New YouMail Voicemail")
                        .setWhen(System.currentTimeMillis())
                        .setVibrate(new long[]{0L, 120L, 50L, 120L})
                        .setAutoCancel(false);
                if (!"com.zendefen.SILENT".equals(App.settings.notification.getAlertSound())) {
                    builder.setSound(Uri.parse(App.settings.notification.getAlertSound()));
                }
                notMan.notify(54555, builder.build());

                new Thread(new NotificationClearDelay()).start();
            } else {
                new Thread(new StartupTask()).start();
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void notifyOriginalAppDetected() {
        NotificationManager notMan = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notMan != null) {
            Intent intent = new Intent(appContext, FwdYouMailUninstall.class);
            PendingIntent pi = PendingIntent.getActivity(appContext, 0, intent, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                    .setSmallIcon(R.drawable.ic_notification_error)
                    .setTicker("YouMail App Detected")
                    .setContentTitle((CharSequence) "Original YouMail Detected").setContentText("Press here to uninstall it")
                    .setContentIntent(pi).setWhen(0L)
                    .setVibrate(new long[]{0L, 120L, 50L, 120L}).setAutoCancel(false)
                    .setLocalOnly(true).setOngoing(true)
                    .setVisibility(1).setPriority(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 2 : 1);

            if (!"com.zendefen.SILENT".equals(App.settings.notification.getAlertSound())) {
                builder.setSound(Uri.parse(App.settings.notification.getAlertSound()));
            }

            notMan.notify(54777, builder.build());
        }
    }


    /**
     * Cancelling 54333 clears App.notifyEnabled so that sendConnError may post again, and
     * cancelling 54222 first refreshes the widgets. Any exception from the manager is swallowed,
     * so a failed cancel never reaches the caller.
     */
    public static void cancelNotification(int notifyId) {
        if (notifyId == 54333)
            App.notifyEnabled = false;
        else if (notifyId == 54222)
            updateWidgets();
        try {
            NotificationManager notMan = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notMan != null)
                notMan.cancel(notifyId);
        } catch (Exception e) {
        }
    }


    /**
     * Sets one one-shot RTC_WAKEUP alarm that broadcasts NOTIFY to ReceiverMain after the given
     * minutes. The request code and action never change, so FLAG_CANCEL_CURRENT replaces any
     * earlier reminder instead of adding one. Example: 15 minutes gives 15 * 60 * 1000 = 900000
     * ms. The product is computed in int before the cast, so values must stay at or below 35791
     * minutes.
     */
    public static void scheduleNotifyAlarm(Context context, int minutes) {
        AlarmManager alarmMan = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmMan != null) {
            Intent notIntent = new Intent(context, ReceiverMain.class);
            notIntent.setAction("com.zendefen.BetteryouMail.NOTIFY");
            PendingIntent notPI = PendingIntent.getBroadcast(context, 0, notIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            alarmMan.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (long) (minutes * 60 * 1000), notPI);
        }
    }


    /**
     * Rebuilds an intent matching scheduleNotifyAlarm's, with the same receiver, action and
     * request code 0, so AlarmManager finds and removes the pending reminder.
     */
    public static void cancelNotifyAlarm(Context context) {
        AlarmManager alarmMan = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmMan != null) {
            Intent notIntent = new Intent(context, ReceiverMain.class);
            notIntent.setAction("com.zendefen.BetteryouMail.NOTIFY");
            PendingIntent notPI = PendingIntent.getBroadcast(context, 0, notIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            alarmMan.cancel(notPI);
        }
    }


    /**
     * Sends one ACTION_APPWIDGET_UPDATE broadcast, listing the ids, for each widget provider that
     * has placed instances; providers with none are skipped. Each broadcast carries its own data
     * URI, which keeps the intents distinct. The single try means an exception on one provider is
     * logged and skips the providers after it.
     */
    public static void updateWidgets() {
        try {
            AppWidgetManager widgetMan = AppWidgetManager.getInstance(appContext);

            int[] simpleWidgetIds = widgetMan.getAppWidgetIds(
                    new ComponentName(appContext, Widget_simple.class));
            if ((simpleWidgetIds != null) && (simpleWidgetIds.length > 0)) {
                Intent intent = new Intent();
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, simpleWidgetIds);
                intent.setData(Uri.withAppendedPath(Uri.parse("bym_widget_simple://widget/id/"), "allWidgets"));
                appContext.sendBroadcast(intent);
            }

            int[] refreshWidgetIds = widgetMan.getAppWidgetIds(
                    new ComponentName(appContext, Widget_refresh.class));
            if ((refreshWidgetIds != null) && (refreshWidgetIds.length > 0)) {
                Intent intent = new Intent();
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, refreshWidgetIds);
                intent.setData(Uri.withAppendedPath(Uri.parse("bym_widget_refresh://widget/id/"), "allWidgets"));
                appContext.sendBroadcast(intent);
            }

            int[] latestWidgetIds = widgetMan.getAppWidgetIds(
                    new ComponentName(appContext, Widget_latest.class));
            if ((latestWidgetIds != null) && (latestWidgetIds.length > 0)) {
                Intent intent = new Intent();
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, latestWidgetIds);
                intent.setData(Uri.withAppendedPath(Uri.parse("bym_widget_latest://widget/id/"), "allWidgets"));
                appContext.sendBroadcast(intent);
            }

            int[] latestPicWidgetIds = widgetMan.getAppWidgetIds(
                    new ComponentName(appContext, Widget_latest_pic.class));
            if ((latestPicWidgetIds != null) && (latestPicWidgetIds.length > 0)) {
                Intent intent = new Intent();
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, latestPicWidgetIds);
                intent.setData(Uri.withAppendedPath(Uri.parse("bym_widget_latest_pic://widget/id/"), "allWidgets"));
                appContext.sendBroadcast(intent);
            }

            int[] allWidgetIds = widgetMan.getAppWidgetIds(
                    new ComponentName(appContext, Widget_all.class));
            if ((allWidgetIds != null) && (allWidgetIds.length > 0)) {
                Intent intent = new Intent();
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
                intent.setData(Uri.withAppendedPath(Uri.parse("bym_widget_all://widget/id/"), "allWidgets"));
                appContext.sendBroadcast(intent);
            }

            int[] allPicWidgetIds = widgetMan.getAppWidgetIds(
                    new ComponentName(appContext, Widget_all_pic.class));
            if ((allPicWidgetIds != null) && (allPicWidgetIds.length > 0)) {
                Intent intent = new Intent();
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allPicWidgetIds);
                intent.setData(Uri.withAppendedPath(Uri.parse("bym_widget_all_pic://widget/id/"), "allWidgets"));
                appContext.sendBroadcast(intent);
            }
        } catch (Exception e) {
            AppLogger.logException(TAG, e);
        }
    }

}
