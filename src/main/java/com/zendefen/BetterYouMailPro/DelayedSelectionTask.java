package com.zendefen.BetterYouMailPro;

/**
 * Applies a list position on the entry list once posted.
 */
class DelayedSelectionTask implements Runnable {
	private final BetterYouMail mail;
	private final int index;
	
	DelayedSelectionTask(BetterYouMail parent, int position) {
		mail=parent;
		index=position;
	}
	
	@Override
	public void run() {
		// Calls b with the index fixed at construction.
		mail.recyclerView.smoothScrollToPosition(index);
	}
}
