/*
 * On click, opens the navigation drawer view inside the activity's drawer layout.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class ServiceClickListener implements View.OnClickListener {
    final BetterYouMail mail;

    ServiceClickListener(BetterYouMail mail) {
        this.mail = mail;
    }

    @Override
    public void onClick(View view) {
        mail.drawerLayout.openDrawer(mail.navDrawer);
    }
}
