/*
 * Receives the bind-time position and entry when a row's transcript label is tapped.
 */
package com.zendefen.BetterYouMailPro;

public interface OnTranscriptClickListener {
	public abstract void onTranscriptClick(int position, YouMailEntry entry);
}
