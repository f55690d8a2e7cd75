package com.zendefen.BetterYouMailPro;

class SearchQueryListener implements android.support.v7.widget.cw {
    final BetterYouMail mail;

    SearchQueryListener(BetterYouMail mail) {
        this.mail = mail;
    }

    @Override
    public boolean b(String newText) {
        if (mail.recyclerView != null && mail.recyclerView.getAdapter() != null) {
            ((YouMailEntryAdapter) mail.recyclerView.getAdapter()).getFilter().filter(newText, new SearchFilterListener(this));
        }
        return false;
    }

    @Override
    public boolean a(String query) {
        // Submitting a query does nothing beyond the filtering done in b.
        return false;
    }
}
