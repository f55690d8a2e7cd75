/*
 * Fallback for VoicemailSettingsOpener: on OK it calls handleSettingsRefresh(false) on the
 * settings activity through the opener's owner.
 */
package com.zendefen.BetterYouMailPro;

class VoicemailSettingsFallback implements Runnable {

	VoicemailSettingsFallback(VoicemailSettingsOpener voicemailSettingsOpener) {
		this.opener = voicemailSettingsOpener;
	}

	public void run() {
		opener.owner.settings.handleSettingsRefresh(false);
	}

	final VoicemailSettingsOpener opener;
}
