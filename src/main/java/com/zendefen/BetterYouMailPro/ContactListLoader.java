package com.zendefen.BetterYouMailPro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Builds the list for the current filter, then installs or refreshes the adapter. Filter 1 lists
 * the passed map; other filters list contacts.contactMap.
 */
class ContactListLoader implements Runnable {

    final BetterYouMailContacts contacts;

    final HashMap contactMap;

    ContactListLoader(BetterYouMailContacts c, HashMap map) {
        this.contacts = c;
        this.contactMap = map;
    }

    @Override
    public void run() {
        YouMailContact value;
        YouMailContact exists;
        ArrayList<YouMailContact> contactList = new ArrayList<>();

        if (contacts.filterIndex == 1) {
            // Passed entries that also exist locally take rawId, actionType and greeting fields
            // from the local copy. A null or empty map gives an empty list.
            if(contactMap != null && !contactMap.isEmpty()) {
                Iterator<String> itr = ((Set)contactMap.keySet()).iterator();
                while (itr.hasNext()) {
                    String contactId = itr.next();
                    value = (YouMailContact)contactMap.get(contactId);
                    if (contacts.contactMap.containsKey(contactId)) {
                        exists = (YouMailContact)contacts.contactMap.get(contactId);
                        value.rawId = exists.rawId;
                        value.actionType = exists.actionType;
                        value.greetingId = exists.greetingId;
                        value.greetingName = exists.greetingName;
                    }
                    contactList.add(value);
                }
            }
        } else if(contacts.contactMap != null && !contacts.contactMap.isEmpty()) {
            Iterator<String> itr = ((Set)contacts.contactMap.keySet()).iterator();
            while(itr.hasNext()) {
                String contactId = itr.next();
                value = (YouMailContact)contacts.contactMap.get(contactId);
                // Filter 0 keeps contacts with a phone, and filter 2 keeps actionType "1". Any
                // other index yields an empty list.
                if ((contacts.filterIndex == 0 && value.hasNameOrPhone())
                        || (contacts.filterIndex == 2 && "1".equals(value.actionType))) {
                    contactList.add(value);
                }
            }
        }

        // The adapter and its listeners are built only once. Later runs only replace the list, so
        // the delete listener reflects filterIndex at creation.
        if (contacts.recyclerView.getAdapter() == null) {
            ContactAdapter contactAdapter = new ContactAdapter(contacts, contactList, R.layout.row_contacts_list, contacts.swipeRefresh);
            contactAdapter.setActionListener(new ContactItemActionListener(this));
            contactAdapter.setContactListener(new ContactItemClickListener(this));
            contactAdapter.setLongClickListener(new ContactRowClickListener(this));
            // Filter 1 gets no delete listener.
            if(contacts.filterIndex == 1) {
                contactAdapter.setDeleteListener(null);
            } else {
                contactAdapter.setDeleteListener(new ContactSearchListener(this));
            }
            contactAdapter.setFilterResetListener(new ContactListEmptyListener(this));
            contacts.recyclerView.setAdapter(contactAdapter);
            contacts.recyclerView.setOnTouchListener(contactAdapter.getTouchListener());
        } else {
            ((ContactAdapter)contacts.recyclerView.getAdapter()).setContacts(contactList);
        }

        // Reapplies the search filter state to the new data.
        contacts.setSearchFilter(contacts.isSearchOpen());
        contacts.swipeRefresh.setRefreshing(false);

        App.runListTask(contacts, contactList);
    }
}
