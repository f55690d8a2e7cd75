/*
 * Forwards a tap on a transcript label to the adapter's transcript listener, with the position and
 * entry captured when the row was bound.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class TranscriptClickListener implements View.OnClickListener {

	final int position;
	final YouMailEntry entry;
	final YouMailEntryAdapter adapter;

	TranscriptClickListener(YouMailEntryAdapter ad, int pos, YouMailEntry ent) {
		adapter = ad;
		position = pos;
		entry = ent;
	}

	@Override
	public void onClick(View view) {
		adapter.transcriptListener.onTranscriptClick(position, entry);
	}
}
