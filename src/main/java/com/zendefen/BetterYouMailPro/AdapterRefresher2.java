package com.zendefen.BetterYouMailPro;

/**
 * Precondition: the recycler view already has an adapter; it is not null-checked.
 */
class AdapterRefresher2 implements Runnable {

    final BetterYouMailContacts contacts;

    AdapterRefresher2(BetterYouMailContacts c) {
        this.contacts = c;
    }

    @Override
    public void run() {
        contacts.recyclerView.getAdapter().notifyDataSetChanged();
    }
}
