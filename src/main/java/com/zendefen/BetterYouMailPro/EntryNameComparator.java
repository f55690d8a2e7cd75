/*
 * Orders entries newest first by comparing their created strings in reverse, ignoring case; this
 * matches time order only where those strings sort chronologically as text.
 */
package com.zendefen.BetterYouMailPro;

import java.util.Comparator;

class EntryNameComparator implements Comparator {

	final YouMailEntryAdapter adapter;

	EntryNameComparator(YouMailEntryAdapter ad) {
		adapter = ad;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareNames((YouMailEntry) lhs, (YouMailEntry) rhs);
	}

	public int compareNames(YouMailEntry left, YouMailEntry right) {
		// The arguments are swapped to give descending order.
		return right.created.compareToIgnoreCase(left.created);
	}
}
