/*
 * Shows the current folder in the folder title by converting the current folder id to its folder
 * type with the folder codec.
 */
package com.zendefen.BetterYouMailPro;

class StatusTextUpdater implements Runnable {
	private final BetterYouMail mail;
	
	StatusTextUpdater(BetterYouMail parent) {
		mail=parent;
	}

	@Override
	public void run() {
		String name = App.getCurrentFolderId();
		name = App.messageStore.folderCodec.getFolderType(name);
		
		mail.folderName.setText(name);
	}
}
