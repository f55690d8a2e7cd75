/*
 * Copy button action for the phone transcript dialog. It puts the entry's transcript on the system
 * clipboard as plain text labelled transcript, then vibrates and shows a long toast to confirm.
 */
package com.zendefen.BetterYouMailPro;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

class CopyTranscriptRunnable implements Runnable {
    final MessageOpenRunnable parent;

    CopyTranscriptRunnable(MessageOpenRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ClipboardManager clipboard = (ClipboardManager) parent.mail.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("transcript", parent.entry.transcript);
        clipboard.setPrimaryClip(clip);
        // Vibration and toast come after setPrimaryClip, so they only happen once the clip call
        // has returned without throwing.
        App.vibrateDefault(parent.mail);
        Toast.makeText(parent.mail, "The contents of this transcript have been copied to the clipboard", Toast.LENGTH_LONG).show();
    }
}
