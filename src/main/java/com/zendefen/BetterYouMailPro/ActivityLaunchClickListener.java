/*
 * Handles a tap on a navigation drawer item. It starts the stored intent unless the tab is
 * "Contacts" and checkContactSettings returns false. In both cases it then posts a NavCloseTask to
 * close the drawer.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.view.View;

class ActivityLaunchClickListener implements View.OnClickListener {
	/**
	 * Package-visible so NavCloseTask can reach the drawer layout through it.
	 */
	final BetterYouMail mail;
	private final String tabName;
	private final Intent intent;
	
	ActivityLaunchClickListener(BetterYouMail parent, String tab, Intent launch) {
		mail=parent;
		tabName=tab;
		intent=launch;
	}
	
	@Override
	public void onClick(View v) {
		// Contacts requires contacts access
		if("Contacts".equals(tabName)&&(!"Contacts".equals(tabName)||!mail.checkContactSettings())) {
			// do nothing
		} else {
			// launch the activity
			mail.hasSelection(true);
			// Set before startActivity, so the flag is already on when the launch happens.
			mail.setLaunchingActivity(true);
			mail.startActivity(intent);
		}
		
		// close the Nav drawer
		mail.handler.post(new NavCloseTask(this));
	}
}
