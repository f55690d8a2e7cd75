package com.zendefen.BetterYouMailPro;

/**
 * Alert when a contact action is taken
 */
public interface ContactActionListener {
	/**
	 * Receives the action code together with the row's view holder and its contact.
	 */
	public void onContactAction(int action, MessageViewHolder viewHolder, YouMailContact contact);
}
