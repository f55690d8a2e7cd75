/*
 * Posted by SettingsClickListener; closes the activity's drawers through the listener's mail
 * reference.
 */
package com.zendefen.BetterYouMailPro;

class SettingsCloseTask implements Runnable {
	final SettingsClickListener task;
	
	SettingsCloseTask(SettingsClickListener parent) {
		task=parent;
	}
	
	@Override
	public void run() {
		task.mail.drawerLayout.closeDrawers();
	}
}
