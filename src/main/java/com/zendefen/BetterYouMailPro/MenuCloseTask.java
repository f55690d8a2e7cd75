/*
 * Posted by MenuClickListener; when run, closes every open drawer in the activity's drawer layout.
 */
package com.zendefen.BetterYouMailPro;

class MenuCloseTask implements Runnable {
	final MenuClickListener task;
	
	MenuCloseTask(MenuClickListener parent) {
		task=parent;
	}
	
	@Override
	public void run() {
		task.mail.drawerLayout.closeDrawers();
	}
}
