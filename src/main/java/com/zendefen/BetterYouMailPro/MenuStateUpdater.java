package com.zendefen.BetterYouMailPro;

import android.support.v4.view.MenuItemCompat;
import android.view.View;
import android.view.ViewGroup;

class MenuStateUpdater implements Runnable {

    final BetterYouMailContacts contacts;

    MenuStateUpdater(BetterYouMailContacts context) {
        this.contacts = context;
    }

    @Override
    public void run() {
        // Contact actions appear only on tablets. On other devices the actions and the spacer are
        // always hidden.
        if(App.isTablet(contacts)) {
            int widthDp = 192;
            View spacer;
            YouMailContact contact;

            contact = null;
            if(contacts.recyclerView != null && contacts.recyclerView.getAdapter() != null) {
                contact = ((ContactAdapter)contacts.recyclerView.getAdapter()).getSelectedContact();
            }
            // With no selection, every contact action is hidden and only 48dp is reserved instead
            // of 192dp.
            if(contact == null) {
                contacts.openItem.setVisible(false);
                contacts.calendarItem.setVisible(false);
                contacts.deleteItem.setVisible(false);
                contacts.uploadItem.setVisible(false);

                widthDp = 48;
            } else {
                contacts.calendarItem.setVisible(true);
                contacts.openItem.setVisible(true);
                // Filter 1 offers upload plus "Open Contact". Any other filter offers delete plus
                // "Edit Contact".
                if(contacts.filterIndex == 1) {
                    contacts.uploadItem.setVisible(true);
                    contacts.deleteItem.setVisible(false);
                    contacts.openItem.setIcon(R.drawable.ic_contact);
                    contacts.openItem.setTitle("Open Contact");
                } else {
                    contacts.uploadItem.setVisible(false);
                    contacts.deleteItem.setVisible(true);
                    contacts.openItem.setIcon(R.drawable.ic_edit);
                    contacts.openItem.setTitle("Edit Contact");
                }
            }

            // Spacer width is the display dimension minus (reserved + 310)dp. Example: at density
            // 2, a 2560px display with a selection gives 2560 - 1004 = 1556px.
            spacer = MenuItemCompat.getActionView(contacts.spacerItem);
            if(spacer != null) {
                ViewGroup.LayoutParams params = spacer.getLayoutParams();
                int width = App.getDisplayDimension(contacts);
                params.width = width - App.dpToPx(contacts, widthDp + 310);
            }

            contacts.spacerItem.setVisible(true);
        } else {
            contacts.spacerItem.setVisible(false);

            contacts.openItem.setVisible(false);
            contacts.calendarItem.setVisible(false);
            contacts.deleteItem.setVisible(false);
            contacts.uploadItem.setVisible(false);
        }
    }
}
