/*
 * Closes any open drawers in the activity's drawer layout.
 */
package com.zendefen.BetterYouMailPro;

class RefreshFeedRunnable implements Runnable {
    final BetterYouMail mail;

    RefreshFeedRunnable(BetterYouMail mail) {
        this.mail = mail;
    }

    @Override
    public void run() {
        mail.drawerLayout.closeDrawers();
    }
}
