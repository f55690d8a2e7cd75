/*
 * Action for the receipts error dialog's Change Setting button. It resets the settings dialog
 * state, then starts an ACTION_VIEW intent for a fixed web page.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.net.Uri;

class ReceiptsChangeSettingListener implements Runnable {
    final ReceiptsDialogDismissListener dismissListener;

    ReceiptsChangeSettingListener(ReceiptsDialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void run() {
        dismissListener.settings.resetDialog();
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youmail.com/youmail/user/receipts/outboundOptions.do"));
        dismissListener.settings.startActivity(i);
    }
}
