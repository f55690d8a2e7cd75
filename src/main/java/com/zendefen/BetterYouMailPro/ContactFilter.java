/*
 * Android Filter for ContactAdapter that narrows the adapter's full contact list, held in
 * owner.filteredContacts, to the contacts matching a typed query, and hands the result to
 * owner.contacts. performFiltering builds the result and decides whether owner.selectedNumber
 * survives; publishResults installs the list and refreshes the adapter.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

class ContactFilter extends Filter
{
    final ContactAdapter owner;

    ContactFilter(ContactAdapter adapter)
    {
        super();
        this.owner = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence query, FilterResults result)
    {
        // A null result installs an empty list rather than keeping the old one.
        if (result == null)
        {
            owner.contacts = new ArrayList<>();
        }
        else
        {
            owner.contacts = (ArrayList<YouMailContact>) result.values;
        }

        owner.notifyDataSetChanged();
    }

    @Override
    protected FilterResults performFiltering(CharSequence query)
    {
        FilterResults result = new FilterResults();
        ArrayList<YouMailContact> filteredList = new ArrayList<>();
        boolean hasSelectedItem = false;

        // With no list yet, one is created and returned empty; hasSelectedItem stays false, so any
        // selection is dropped.
        if (owner.filteredContacts == null)
        {
            owner.filteredContacts = new ArrayList<>();
            result.count = owner.filteredContacts.size();
            result.values = owner.filteredContacts;
        }
        else if (TextUtils.isEmpty(query))
        {
            // An empty query returns the same list object, so owner.contacts and
            // owner.filteredContacts then share it, and the selection is kept.
            result.count = owner.filteredContacts.size();
            result.values = owner.filteredContacts;
            hasSelectedItem = true;
        }
        else
        {
            String queryString = query.toString().toLowerCase(Locale.getDefault());

            ArrayList source = owner.filteredContacts;
            ArrayList copy;
            // Iterates a copy taken while holding the source list's lock, not the live list.
            synchronized (source)
            {
                copy = new ArrayList(source);
            }
            for (int i = 0; i < copy.size(); i++)
            {
                YouMailContact contact = (YouMailContact) copy.get(i);
                if (contact.matchesAnyField(queryString.toString()))
                {
                    filteredList.add(contact);
                    // The selection survives only if the selected contact's aggregateId is among
                    // the matches. For example, if query "Ann" (lowered to "ann") skips the
                    // selected contact, selectedNumber is cleared.
                    if ((owner.selectedNumber != null) && (contact.aggregateId.equals(owner.selectedNumber)))
                        hasSelectedItem = true;
                }
            }

            result.count = filteredList.size();
            result.values = filteredList;
        }

        if (!hasSelectedItem)
            owner.selectedNumber = null;

        return result;
    }
}
