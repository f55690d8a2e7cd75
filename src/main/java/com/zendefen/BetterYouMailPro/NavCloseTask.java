/*
 * Posted by ActivityLaunchClickListener; closes the activity's drawers through the listener's mail
 * field.
 */
package com.zendefen.BetterYouMailPro;

class NavCloseTask implements Runnable {
	final ActivityLaunchClickListener task;
	
	NavCloseTask(ActivityLaunchClickListener parent) {
		task=parent;
	}
	
	@Override
	public void run() {
		task.mail.drawerLayout.closeDrawers();
	}
}
