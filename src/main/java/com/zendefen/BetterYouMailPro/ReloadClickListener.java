/*
 * On click, asks the activity to show the previous entry; the clicked view is not used.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final BetterYouMail mail;

    ReloadClickListener(BetterYouMail mail) {
        this.mail = mail;
    }

    @Override
    public void onClick(View view) {
        mail.showPreviousEntry();
    }
}
