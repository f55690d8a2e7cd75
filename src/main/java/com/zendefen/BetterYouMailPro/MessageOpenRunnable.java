/*
 * Opens a message entry. On tablets it only selects the entry in the list adapter. On phones it
 * fills a transcript view from the entry's fields and shows it in a dialog with Share, Close and
 * Copy buttons. Each button action is a runnable that receives this object and reads its mail and
 * entry fields. The transcript TextView is also kept on the activity as titleText.
 */
package com.zendefen.BetterYouMailPro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

class MessageOpenRunnable implements Runnable {
    final BetterYouMail mail;
    final YouMailEntry entry;

    MessageOpenRunnable(BetterYouMail mail, YouMailEntry entry) {
        this.mail = mail;
        this.entry = entry;
    }

    @SuppressLint("InflateParams")
    @Override
    public void run() {
        if (App.isTablet(mail)) {
            // tablet version - inline transcript viewer
            ((YouMailEntryAdapter) mail.recyclerView.getAdapter()).setSelectedId(entry.id);
        } else {
            // phone version - popup dialog with the message details
            if (mail.scrollView != null) {
                // The scroll view may be absent, so it is hidden only when present, before the
                // dialog appears.
                mail.scrollView.setVisibility(View.GONE);
            }

            // inflate the transcript view markup
            LayoutInflater inflater = (LayoutInflater) mail.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated with a null parent because it becomes dialog content; the lint
            // warning for that is suppressed on run.
            View transView = inflater.inflate(R.layout.transcript, null);

            // caller name
            TextView nameTV = (TextView) transView.findViewById(R.id.trans_name);
            nameTV.setText(entry.callerName);
            nameTV.setTypeface(App.robotoMedium);

            // source (phone number)
            TextView sourceTV = (TextView) transView.findViewById(R.id.trans_source);
            sourceTV.setText(entry.sourceDisp);

            // timestamp
            try {
                TextView timeTV = (TextView) transView.findViewById(R.id.trans_time);
                // Time and date both come from entry.created, using the app's time pattern and
                // MM/dd/yyyy. If reformatting throws, the error is logged, any field not yet set
                // is skipped, and the dialog still opens.
                timeTV.setText(DateFormatter.reformatDate(entry.created, null, DateFormatter.getTimePattern()));
                TextView dateTV = (TextView) transView.findViewById(R.id.trans_date);
                dateTV.setText(DateFormatter.reformatDate(entry.created, null, "MM/dd/yyyy"));
            } catch (Exception ex2) {
                AppLogger.logException(BetterYouMail.TAG, ex2);
            }

            // message / transcript
            mail.titleText = (TextView) transView.findViewById(R.id.trans_text);
            mail.titleText.setText(entry.transcript);
            // The transcript size in dip is looked up in AppSettings.fontSizes by the stored
            // index.
            mail.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppSettings.fontSizes[App.settings.transFontSizeIdx]);
            // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in
            // the transcript into clickable links.
            Linkify.addLinks(mail.titleText, Linkify.ALL);

            // share, close and copy buttons
            Runnable shareAction = new ShareTranscriptRunnable(this);
            Runnable closeAction = new CloseTranscriptRunnable(this);
            Runnable copyAction = new CopyTranscriptRunnable(this);

            // show the dialog
            mail.showDialog(null, transView, "Share", shareAction, "Close", closeAction, "Copy", copyAction, null);
        }
    }
}
