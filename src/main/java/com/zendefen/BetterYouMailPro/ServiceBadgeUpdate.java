/*
 * Updates the launcher badge when an UPDATE_BADGES intent arrives, working on the IntentService
 * worker thread. It waits for App.notificationHelper, then sets the badge to its new count, or 0
 * when alerts are disabled.
 */
package com.zendefen.BetterYouMailPro;

import android.app.IntentService;
import android.content.Intent;

public class ServiceBadgeUpdate extends IntentService {
    private static final String TAG = "BetterYouMailServiceBadge";

    public ServiceBadgeUpdate() {
        super(TAG);
    }

    public ServiceBadgeUpdate(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && "com.zendefen.BetterYouMail.UPDATE_BADGES".equals(intent.getAction())) {
            AppLogger.logMessage(TAG, "*****" + intent.toString());

            // wait for unread counter to initialize
            for (int i = 0; App.notificationHelper == null && i < 50; ++i) {
                // Polls at most 50 times at 200 ms, about 10 seconds in all; interruptions are
                // ignored and polling continues. If the helper is still null afterwards, the badge
                // is left unchanged.
                try { Thread.sleep(200); } catch (InterruptedException ignored) {}
            }

            // update badge
            if (App.notificationHelper != null)
                BadgeHelper.updateBadge(this, App.settings.notification.enableAlerts ? App.notificationHelper.getNewCount() : 0);
        }
    }
}
