/*
 * Copies the entry's transcript to the clipboard as a plain-text clip, then vibrates and confirms
 * with a long toast. It reaches the activity and the entry through the EntryCardRunnable that
 * built the card.
 */
package com.zendefen.BetterYouMailPro;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

class CopyTranscriptClickListener implements View.OnClickListener {
	final EntryCardRunnable card;
	
	CopyTranscriptClickListener(EntryCardRunnable card) {
		this.card = card;
	}
	
	@Override
	public void onClick(View view) {
		// copy the transcript to the clipboard
		ClipboardManager clp = (ClipboardManager) card.mail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label "transcript" only describes the clip; pasting yields the transcript text.
        ClipData clipData = ClipData.newPlainText("transcript", card.entry.transcript);
        clp.setPrimaryClip(clipData);
		
		App.vibrateDefault(card.mail);
		Toast.makeText(card.mail, "The contents of this transcript have been copied to the clipboard", Toast.LENGTH_LONG).show();
	}
}
