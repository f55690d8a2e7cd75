/*
 * Filters the history list as the search text changes, passing SearchFilterCompleteListener so the
 * selection is rechecked once the asynchronous filtering ends. A missing list or adapter skips
 * filtering. Both callbacks return false, keeping SearchView's default handling.
 */
package com.zendefen.BetterYouMailPro;

class SearchQueryListener3 implements android.support.v7.widget.SearchView.OnQueryTextListener
	{
		SearchQueryListener3(BetterYouMailHistory hist)
			{
				this.history = hist;
			}

		final BetterYouMailHistory history;

		@Override
		public boolean onQueryTextSubmit(String query)
			{
				return false;
			}

		@Override
		public boolean onQueryTextChange(String newText)
			{
				if(this.history.recyclerView != null && this.history.recyclerView.getAdapter() != null)
						((EntryAdapter)this.history.recyclerView.getAdapter()).getFilter().filter(newText,
								new SearchFilterCompleteListener(this));

				return false;
			}
	}
