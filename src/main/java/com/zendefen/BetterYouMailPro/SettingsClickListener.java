/*
 * Flags an activity launch, opens the settings screen for a result with request code 9999, then
 * posts a SettingsCloseTask to close the drawer.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {
	final BetterYouMail mail;
	
	SettingsClickListener(BetterYouMail parent) {
		mail=parent;
	}
	
	@Override
	public void onClick(View v) {
		mail.setLaunchingActivity(true);
		// launch the settings activity
		mail.startActivityForResult(new Intent(mail,BetterYouMailSettings.class), 9999);
		// close the Nav drawer
		mail.handler.post(new SettingsCloseTask(this));
	}
}
