/*
 * Shares the entry's transcript through the system chooser as plain text, with a subject naming
 * the caller.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.view.View;

class ShareTranscriptClickListener implements View.OnClickListener {
	final EntryCardRunnable card;
	
	ShareTranscriptClickListener(EntryCardRunnable card) {
		this.card = card;
	}
	
	@Override
	public void onClick(View view) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// A callerName of exactly "UNKNOWN" is replaced by the source number in the subject.
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "BetterYouMail message transcript from " + (card.entry.callerName.equals("UNKNOWN") ? card.entry.source : card.entry.callerName));
		// The transcript is sent both as sms_body, which messaging apps read, and as EXTRA_TEXT
		// for other targets.
		shareIntent.putExtra("sms_body", card.entry.transcript);
		shareIntent.putExtra(Intent.EXTRA_TEXT, card.entry.transcript);
		
		// A failure to start the chooser is logged instead of propagating.
		try {
			card.mail.startActivity(Intent.createChooser(shareIntent, "Share Transcript"));
		} catch (Exception e) {
			AppLogger.logException(BetterYouMail.TAG, e);
		}
	}
}
