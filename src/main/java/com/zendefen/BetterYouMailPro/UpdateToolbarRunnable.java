/*
 * Decides which optional toolbar items are visible and sizes a spacer item to fill the remaining
 * width. On tablets, share shows only when the list has a selected entry, and SMS, calendar and
 * contact show only when that entry has a dialable number. The contact item then reads Add or Open
 * depending on whether a contact id exists. On phones every optional item, the spacer included, is
 * hidden.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

class UpdateToolbarRunnable implements Runnable {
    final BetterYouMail mail;

    UpdateToolbarRunnable(BetterYouMail mail) {
        this.mail = mail;
    }

    @Override
    public void run() {
        if (App.isTablet(mail)) {
            // determine selected message
            YouMailEntry selEntry = null;
            if (mail.recyclerView != null && mail.recyclerView.getAdapter() != null) {
                YouMailEntryAdapter adapter = (YouMailEntryAdapter) mail.recyclerView.getAdapter();
                selEntry = adapter.getSelectedEntry();
            }

            // base width changes with the number of visible menu items
            int baseWidth;
            // baseWidth in dp follows the visible items: 48 with none shown, 96 with share, and
            // 240 with all four.
            if (selEntry == null) {
                mail.shareItem.setVisible(false);
                mail.smsItem.setVisible(false);
                mail.calendarItem.setVisible(false);
                mail.contactItem.setVisible(false);
                baseWidth = 48;
            } else {
                mail.shareItem.setVisible(true);
                baseWidth = 96;
                if (selEntry.hasDialableNumber()) {
                    mail.smsItem.setVisible(true);
                    mail.calendarItem.setVisible(true);
                    mail.contactItem.setVisible(true);
                    baseWidth = 240;

                    // An empty or null contactId means there is no linked contact, so the item
                    // offers to add one.
                    if (TextUtils.isEmpty(selEntry.contactId)) {
                        mail.contactItem.setIcon(R.drawable.ic_contact_add); // add contact
                        mail.contactItem.setTitle("Add Contact");
                    } else {
                        mail.contactItem.setIcon(R.drawable.ic_contact);
                        mail.contactItem.setTitle("Open Contact");
                    }
                } else {
                    mail.smsItem.setVisible(false);
                    mail.calendarItem.setVisible(false);
                    mail.contactItem.setVisible(false);
                }
            }

            // size the spacer to fill the remaining width
            View spacerView = android.support.v4.view.MenuItemCompat.getActionView(mail.spacerItem);
            if (spacerView != null) {
                ViewGroup.LayoutParams spacerParams = spacerView.getLayoutParams();
                // Worked example: with all four items shown, minWidth is 320 + 240 = 560 dp; if
                // the display dimension is 1280 px and 560 dp converts to 1120 px, the spacer gets
                // 160 px.
                int minWidth = 320 + baseWidth; // in DP
                spacerParams.width = App.getDisplayDimension(mail) - App.dpToPx(mail, minWidth);
            }
            // The spacer is made visible even when it has no action view and no width was set.
            mail.spacerItem.setVisible(true);
        } else {
            // for phones, just make sure all the optional toolbar elements are hidden
            mail.spacerItem.setVisible(false);
            mail.shareItem.setVisible(false);
            mail.smsItem.setVisible(false);
            mail.calendarItem.setVisible(false);
            mail.contactItem.setVisible(false);
        }
    }
}
