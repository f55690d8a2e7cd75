/*
 * IntentService handling two actions. If the clear_notification extra is set, it first cancels a
 * notification. FIX_GCM asks Google Play services for an error-resolution PendingIntent and sends
 * it. DISABLE_PUSH calls App.setPushEnabled and caps the refresh interval at 10.
 */
package com.zendefen.BetterYouMailPro;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.GoogleApiAvailability;

public class ServiceDisablePush extends IntentService {
    private static final String TAG = "BetterYouMailServicePush";

    public ServiceDisablePush() {
        super(TAG);
    }

    public ServiceDisablePush(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLogger.logMessage(TAG, "*****" + intent.toString());

        // clear notification if requested
        boolean clearNotification = intent.getBooleanExtra("clear_notification", false);
        // Checked before the action, so an intent with either action or any other can carry this
        // extra.
        if (clearNotification)
            EventLogger.cancelNotification(54555);

        // process gms fix action
        if ("com.zendefen.BetterYouMail.FIX_GCM".equals(intent.getAction())) {
            PendingIntent pending = GoogleApiAvailability.getInstance().getErrorResolutionPendingIntent(this, App.getGcmSenderId(), 123);
            // A null PendingIntent means Play services has no resolution to offer, and nothing is
            // sent.
            if (pending != null) {
                try {
                    pending.send();
                }
                catch (PendingIntent.CanceledException e) {
                    // A cancelled PendingIntent is logged and the intent is otherwise dropped.
                    AppLogger.logException(TAG, e);
                }
            }
        }
        // process disable push action
        else if ("com.zendefen.BetterYouMail.DISABLE_PUSH".equals(intent.getAction())) {
            App.setPushEnabled(true);

            // clamp to max 10
            if (App.settings.refreshInterval > 10) {
                // Settings are saved only when a refresh interval above 10 is lowered; intervals of
                // 10 or less leave them untouched.
                App.settings.refreshInterval = 10;
                App.settings.saveSettings();
            }
        }
    }
}
