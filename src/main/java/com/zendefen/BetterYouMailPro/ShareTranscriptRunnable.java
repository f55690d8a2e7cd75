/*
 * Share button action: dismisses the transcript dialog, then opens a chooser to send the
 * transcript as plain text.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;

class ShareTranscriptRunnable implements Runnable {
    final MessageOpenRunnable parent;

    ShareTranscriptRunnable(MessageOpenRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.mail.dismissDialog();

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        // A caller named UNKNOWN is labelled by source instead; for example, source 5551234 gives
        // a subject ending "from 5551234".
        String name = parent.entry.callerName.equals("UNKNOWN") ? parent.entry.source : parent.entry.callerName;
        String subject = "BetterYouMail message transcript from " + name;
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        // The transcript goes both in sms_body, read by messaging apps, and in EXTRA_TEXT, read by
        // other share targets.
        intent.putExtra("sms_body", parent.entry.transcript);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, parent.entry.transcript);
        // If the chooser cannot be started, the exception is logged and nothing is shown to the
        // user.
        try {
            parent.mail.startActivity(Intent.createChooser(intent, "Share Transcript"));
        } catch (Exception ex) {
            AppLogger.logException(BetterYouMail.TAG, ex);
        }
    }
}
