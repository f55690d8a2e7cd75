/*
 * Opens the tutorial video, then posts a MenuCloseTask to the activity's handler so the drawer
 * closes on a later pass.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
	final BetterYouMail mail;
	
	MenuClickListener(BetterYouMail parent) {
		mail=parent;
	}
	
	@Override
	public void onClick(View v) {
		mail.openTutorialVideo();
		// close the Nav drawer
		mail.handler.post(new MenuCloseTask(this));
	}
}
