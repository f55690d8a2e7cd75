/*
 * Filters the adapter's entries against a search string and swaps the matches into the adapter's
 * visible list. Filter runs performFiltering on a worker thread and publishResults on the UI
 * thread. performFiltering also clears the adapter's single selection when the selected entry is
 * not among the results.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

class EntryFilter2 extends Filter {

	final YouMailEntryAdapter adapter;

	EntryFilter2(YouMailEntryAdapter a) {
		adapter = a;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
		if (results == null) {
			// A null result shows an empty list rather than keeping the previous one.
			adapter.filteredEntries = new ArrayList();
		}
		else {
			adapter.filteredEntries = (ArrayList)results.values;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected Filter.FilterResults performFiltering(CharSequence constraint) {
		Filter.FilterResults results = new Filter.FilterResults();

		ArrayList filteredList = new ArrayList();
		boolean selectedFound = false;
		if (adapter.entries == null) {
			adapter.entries = new ArrayList();
			results.count = adapter.entries.size();
			results.values = adapter.entries;
		}
		else if (TextUtils.isEmpty(constraint)) {
			results.count = adapter.entries.size();
			results.values = adapter.entries;
			// With no search text the full list itself is returned, and the selection survives
			// only if an id is set.
			selectedFound = !TextUtils.isEmpty(adapter.selectedId);
		}
		else {
			// Lower-cased with the default locale once, then passed to each entry's matchesSearch
			// together with the three search settings.
			constraint = constraint.toString().toLowerCase(Locale.getDefault());

			for (int i = 0; i < adapter.entries.size(); i++) {
				YouMailEntry entry = (YouMailEntry)adapter.entries.get(i);
				boolean matchesSearch = entry.matchesSearch(constraint.toString(),
						App.settings.searchFullName,
						App.settings.searchNumber,
						App.settings.searchTranscript);
				if (matchesSearch) {
					filteredList.add(entry);
					if (adapter.selectedId != null && entry.id.equals(adapter.selectedId)) {
						selectedFound = true;
					}
				}
			}
			results.count = filteredList.size();
			results.values = filteredList;
		}
		if (!selectedFound) {
			adapter.selectedId = null;
		}
		return results;
	}
}
