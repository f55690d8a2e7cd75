package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Searches the web for the organization name, as a quoted phrase. Used by the contact cards of the contacts, main and history screens.
 */
class OrganizationClickListener implements View.OnClickListener {
    final Activity activity;
    final String organization;

    OrganizationClickListener(ContactCardBuilder host, String organization) {
        this(host.contacts, organization);
    }

    OrganizationClickListener(EntryCardRunnable host, String organization) {
        this(host.mail, organization);
    }

    OrganizationClickListener(HistoryDetailsLoader parent, String organization) {
        this(parent.history, organization);
    }

    private OrganizationClickListener(Activity activity, String organization) {
        this.activity = activity;
        this.organization = organization;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/search?q=\"" + Uri.encode(organization) + "\"")));
    }
}
