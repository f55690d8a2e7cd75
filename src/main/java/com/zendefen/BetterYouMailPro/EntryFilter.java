package com.zendefen.BetterYouMailPro;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Filters allEntries by search text into visibleEntries, and drops a selection the result no
 * longer holds.
 */
class EntryFilter extends Filter {
	final EntryAdapter adapter;

	EntryFilter(EntryAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// A null result shows an empty list.
		if(results == null) {
			this.adapter.visibleEntries = new ArrayList();
		}
		else {
			this.adapter.visibleEntries = (ArrayList)results.values;
		}

		this.adapter.notifyDataSetChanged();
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		boolean isSelectedPresent = false;
		FilterResults results = new FilterResults();
		ArrayList filtered = new ArrayList();

		// An empty source list is created here. isSelectedPresent stays false, so the selection is
		// cleared.
		if(this.adapter.allEntries == null) {
			// No source list yet: start with an empty one.
			this.adapter.allEntries = new ArrayList();
			results.count = this.adapter.allEntries.size();
			results.values = this.adapter.allEntries;
		}
		else if(constraint == null || constraint.length() == 0) {
			// No constraint: show every entry.
			results.count = this.adapter.allEntries.size();
			results.values = this.adapter.allEntries;
			// Without search text the full list is shown and the selection is always kept.
			isSelectedPresent = true;
		}
		else {
			// Search op: filter the full list.

			constraint = constraint.toString().toLowerCase(Locale.getDefault());

			// The search text has been lowercased with the default locale before each entry is
			// matched.
			for(int i = 0; i < adapter.allEntries.size(); i++) {
				final YouMailHistEntry entry = (YouMailHistEntry)this.adapter.allEntries.get(i);

				if(entry.matchesSearch(constraint.toString(), App.settings.searchFullName, App.settings.searchNumber)) {
					filtered.add(entry);

					if(this.adapter.selectedId != null && entry.id.equals(this.adapter.selectedId)) {
						isSelectedPresent = true;
					}
				}
			}

			results.count = filtered.size();
			results.values = filtered;
		}

		// If we're filtering it's possible that the row we previously selected
		// isn't in our current list.  In this case we remove the selection.
		if (!isSelectedPresent) {
			// This runs on the filter's worker thread, before publishResults swaps the list in.
			this.adapter.selectedId = null;
		}

		return results;
	}
}
