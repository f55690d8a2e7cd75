/*
 * Orders history entries by their created strings in reverse, ignoring case, so a later string
 * sorts first; EntryAdapter sorts with it.
 */
package com.zendefen.BetterYouMailPro;

import java.util.Comparator;

class NameComparator implements Comparator {
	final EntryAdapter adapter;

	NameComparator(EntryAdapter aAdapter) {
		this.adapter = aAdapter;
	}

	@Override
	public int compare(Object entry1, Object entry2) {
		return compareEntries((YouMailHistEntry)entry1, (YouMailHistEntry)entry2);
	}

	// Newest entries first
	public int compareEntries(YouMailHistEntry entry1, YouMailHistEntry entry2) {
		return entry2.created.compareToIgnoreCase(entry1.created);
	}
}
