package com.zendefen.BetterYouMailPro;

/**
 * Bookkeeping of the scheduled new-message check.
 */
final class NewMessageChecker {

	private NewMessageChecker() {
	}

	/**
	 * Records that a scheduled check runs now; the repeating alarm itself stays armed.
	 */
	static void schedule() {
		App.getPrefsEditor().putLong("lastMsgCheck", System.currentTimeMillis());
		App.getPrefsEditor().commit();
	}
}
