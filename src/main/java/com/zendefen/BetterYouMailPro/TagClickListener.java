/*
 * Opens the folder named by the clicked view's tag; a tag that is not a String makes the cast
 * throw ClassCastException.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class TagClickListener implements View.OnClickListener {
	private final BetterYouMail mail;
	
	TagClickListener(BetterYouMail parent) {
		mail=parent;
	}
	
	@Override
	public void onClick(View v) {
		String folder=(String)v.getTag();
		
		// open selected folder
		mail.openFolder(folder);
	}
}
