/*
 * Audio focus callback that gives up focus through the shared audio manager once focus is lost.
 */
package com.zendefen.BetterYouMailPro;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	final BYMAudio audio;
	
	AudioFocusListener(BYMAudio audio) {
		this.audio = audio;
	}
	@Override
	public void onAudioFocusChange(int focusChange) {
		// Only a permanent loss acts; transient losses and focus gains are ignored.
		if(focusChange == AudioManager.AUDIOFOCUS_LOSS) {
			audio.audioManager.abandonAudioFocus(audio.focusListener);
		}
	}
}
