/*
 * Caches one contact record per slot ("3", "1" and "2") in memory and mirrors them in shared
 * preferences. loadContacts rebuilds the map from stored values, and refreshContacts fetches each
 * slot through App.messageQueue and persists the result with saveContacts. putContact is the
 * single way records enter the map, and it lets slots whose greeting id is "0" take the greeting
 * of slot "3". The map and lastUpdate are shared by all these methods, and the getters and setters
 * read and edit them in place.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

import java.util.HashMap;

public class ContactCache {
    /**
     * Keyed by each record's contactType, so each slot holds at most one record; hasAllContacts
     * compares its size with 3.
     */
    private final HashMap contactsBySlot;
    /**
     * Slot "3" comes first, so during a load or fetch it is already in the map when "1" and "2" go
     * through putContact and may inherit its greeting id.
     */
    private static final String[] SLOT_KEYS = new String[]{"3", "1", "2"};
    /**
     * Millisecond time of the last contact fetched from the server, kept in preferences under
     * "lastUpdate"; refreshContacts treats a value more than 900000 ms (15 minutes) old as stale.
     */
    private long lastUpdate;

    public ContactCache() {
        this.lastUpdate = 0L;
        this.contactsBySlot = new HashMap();
        this.lastUpdate = App.getPrefs().getLong("lastUpdate", 0L);
        // Passing true keeps construction to a preferences read: even an empty store does not
        // start a server fetch here.
        this.loadContacts(true);
    }

    void loadContacts(boolean skipRefresh) {
        String[] keys;
        int count;
        String contactId;
        String greetingId;
        String greetingName;
        boolean loaded = false;
        keys = SLOT_KEYS;
        count = keys.length;

        for(int i = 0; i < count; ++i) {
            String slot = keys[i];
            contactId = App.getPrefs().getString(slot + "ContactId", (String)null);
            greetingId = App.getPrefs().getString(slot + "ContactGreetId", (String)null);
            greetingName = App.getPrefs().getString(slot + "ContactGreetName", (String)null);
            String action = App.getPrefs().getString(slot + "ContactAction", (String)null);
            // A slot is loaded only when all four stored values are non-empty; a partly stored
            // slot is skipped, and any record already in the map for it stays.
            if(TextUtils.isEmpty(contactId) == false && TextUtils.isEmpty(greetingId) == false && TextUtils.isEmpty(greetingName) == false && TextUtils.isEmpty(action) == false) {
                YouMailContact contact = new YouMailContact();
                (contact).id = contactId;
                (contact).greetingId = greetingId;
                (contact).greetingName = greetingName;
                (contact).actionType = action;
                (contact).contactType = slot;
                this.putContact(contact);
                loaded = true;
            }
        }

        // Only a load that found no complete slot, called without skipRefresh, falls through to a
        // forced server fetch.
        if(!loaded && !skipRefresh) {
            this.refreshContacts(true);
        }

    }

    public boolean refreshContacts(boolean force) {
        String[] keys;
        int count;
        int i;
        // Example: with force false, all three slots cached and lastUpdate 10 minutes ago (600000
        // ms), no fetch happens and the method returns true.
        boolean needsRefresh = force || !this.hasAllContacts() || System.currentTimeMillis() - this.lastUpdate > 900000L;
        boolean refreshed = false;
        if(needsRefresh) {
            boolean fetched = false;
            keys = SLOT_KEYS;
            count = keys.length;
            i = 0;

            while(true) {
                if(i < count) {
                    String slot = keys[i];
                    YouMailContact contact = App.messageQueue.fetchContact(slot);
                    // The first slot the server does not return ends the loop, so later slots are
                    // not fetched and refreshed stays false even if earlier slots were stored in
                    // the map.
                    if(contact == null) {
                        break;
                    }

                    fetched = true;
                    this.lastUpdate = System.currentTimeMillis();
                    this.putContact(contact);
                    ++i;
                    continue;
                }

                // Reached only after every slot was fetched, so refreshed is true only for a
                // complete fetch.
                refreshed = fetched;
                break;
            }

            if(refreshed) {
                this.saveContacts((String[])null);
            }
        } else {
            // A refresh that was not needed counts as success.
            refreshed = true;
        }

        if(!refreshed) {
            // After a failed or partial fetch the stored values are reloaded, replacing in-memory
            // records for every slot that has a complete stored set.
            this.loadContacts(true);
        }

        return refreshed;
    }

    void saveContacts(String[] slots) {
        String[] defaults;
        // A null or empty array means every slot.
        if(slots == null || slots.length == 0) {
            defaults = SLOT_KEYS;
            slots = defaults;
        }

        String[] keys = slots;
        int count = slots.length;

        for(int i = 0; i < count; ++i) {
            String slot = keys[i];
            YouMailContact contact = this.getContact(slot);
            // Slots with no record are left untouched in preferences rather than cleared.
            if(contact != null) {
                App.getPrefsEditor().putString(slot + "ContactId", (contact).id);
                App.getPrefsEditor().putString(slot + "ContactGreetId", (contact).greetingId);
                App.getPrefsEditor().putString(slot + "ContactGreetName", (contact).greetingName);
                App.getPrefsEditor().putString(slot + "ContactAction", (contact).actionType);
            }
        }

        // lastUpdate is written and committed even when no slot had a record to save.
        App.getPrefsEditor().putLong("lastUpdate", this.lastUpdate);
        App.getPrefsEditor().commit();
    }

    public boolean uploadContacts(String[] slots) {
        String[] defaults;
        if(slots == null || slots.length == 0) {
            defaults = SLOT_KEYS;
            slots = defaults;
        }

        boolean failed = false;
        UploadResult result = null;
        String[] keys = slots;
        int count = slots.length;

        for(int i = 0; i < count; ++i) {
            String slot = keys[i];
            YouMailContact contact = this.getContact(slot);
            // Once one slot gets a non-null result, later slots are skipped; each slot tries
            // updateContact first and createContact only when that returns null.
            if(contact != null && result == null) {
                result = App.messageQueue.updateContact((ContactRecord2)contact);
                if(result == null) {
                    result = App.messageQueue.createContact((ContactRecord2)contact);
                    failed = result == null;
                }
            }
        }

        // Returns true only when the last slot attempted failed both update and create and no slot
        // succeeded; a success, or no record in any slot, gives false.
        boolean outcome = failed;
        if(result != null) {
            outcome = false;
        }

        return outcome;
    }

    public boolean hasAllContacts() {
        return this.contactsBySlot.size() == 3;
    }

    YouMailContact getContact(String slot) {
        Object contact = null;
        if(slot != null) {
            contact = (YouMailContact)this.contactsBySlot.get(slot);
        }

        return (YouMailContact)contact;
    }

    void putContact(YouMailContact contact) {
        // A null record is ignored.
        if(contact != null) {
            // Slots without their own greeting take the greeting of slot "3"
            if(!"3".equals((contact).contactType) && "0".equals((contact).greetingId)) {
                YouMailContact defaultContact = (YouMailContact)this.contactsBySlot.get("3");
                if(defaultContact != null) {
                    (contact).greetingId = (defaultContact).greetingId;
                }
            }

            // Replaces any record already held for the same slot.
            this.contactsBySlot.put((contact).contactType, contact);
        }

    }

    public String[] getContactIds() {
        // A fresh contact is built only to call getActionOptions; the cached slots are not read.
        return ((ContactRecord2)new YouMailContact()).getActionOptions(App.notifier.includePrivacyGuard);
    }

    public String getGreetingId(String slot) {
        YouMailContact contact = (YouMailContact)this.contactsBySlot.get(slot);
        String greetingId;
        if(contact != null) {
            greetingId = (contact).greetingId;
        } else {
            greetingId = null;
        }

        // Example: slot "1" with greeting "0" returns slot "3"'s id; slot "3" missing or "0"
        // stores the message store's id for type "2" and still returns the value it read.
        if(greetingId == null || "0".equals(greetingId)) {
            if("3".equals(slot)) {
                this.setGreetingId("3", App.messageStore.getGreetingIdForType("2"));
            } else {
                // The call for "3" never recurses again, so the lookup goes at most one level
                // deep.
                greetingId = this.getGreetingId("3");
            }
        }

        return greetingId;
    }

    public void setGreetingId(String slot, String greetingId) {
        // Null slots and null or empty ids are ignored, so the method never stores an empty
        // greeting id.
        if(slot != null && greetingId != null && greetingId.length() > 0) {
            YouMailContact contact = (YouMailContact)this.contactsBySlot.get(slot);
            if(contact == null) {
                contact = new YouMailContact();
                (contact).contactType = slot;
            }

            (contact).greetingId = greetingId;
            // Going through putContact means an id of "0" on a slot other than "3" is replaced
            // with slot "3"'s greeting.
            this.putContact(contact);
        }

    }

    public String getContactValue(String slot) {
        Object value = null;
        YouMailContact contact = (YouMailContact)this.contactsBySlot.get(slot);
        if(contact != null) {
            // Null when the slot has no record.
            value = contact.getActionName();
        }

        return (String)value;
    }

    /**
     * The slot's action type as an index string, the form the option lists compare; "0" when the slot has no contact.
     */
    public String getContactValueOrDefault(String slot) {
        String value = "0";
        YouMailContact contact = (YouMailContact)this.contactsBySlot.get(slot);
        if(contact != null) {
            value = String.valueOf(contact.getActionType());
        }

        return value;
    }

    public void setContactAction(String slot, String action) {
        // Null slots and null or empty actions are ignored; a missing slot gets a new record
        // holding only its type and action.
        if(slot != null && action != null && action.length() > 0) {
            YouMailContact contact = (YouMailContact)this.contactsBySlot.get(slot);
            if(contact == null) {
                contact = new YouMailContact();
                (contact).contactType = slot;
            }

            (contact).actionType = action;
            this.putContact(contact);
        }

    }
}
