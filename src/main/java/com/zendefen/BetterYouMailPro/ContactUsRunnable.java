package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The "contact us" action of the server-error dialogs: starts an e-mail to the support address.
 */
class ContactUsRunnable implements Runnable {
    final Activity activity;

    ContactUsRunnable(LoginDismissListener3 dismissListener) {
        this.activity = dismissListener.clickListener.setup;
    }

    ContactUsRunnable(RefreshGreetingsTask task) {
        this.activity = task.greetings;
    }

    ContactUsRunnable(RefreshTask task) {
        this.activity = task.mail;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.dev_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, "BetterYouMail Server Error");
        activity.startActivity(intent);
    }
}
