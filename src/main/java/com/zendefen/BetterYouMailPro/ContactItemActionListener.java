package com.zendefen.BetterYouMailPro;

/**
 * Forwards each row action to bindContactView with its position and view holder.
 */
class ContactItemActionListener implements ContactActionListener {

    final ContactListLoader loader;

    ContactItemActionListener(ContactListLoader _l) {
        this.loader = _l;
    }

    @Override
    public void onContactAction(int position, MessageViewHolder viewHolder, YouMailContact contact) {
        loader.contacts.bindContactView(position, viewHolder, contact);
    }
}
