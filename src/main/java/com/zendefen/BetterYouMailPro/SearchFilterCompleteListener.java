/*
 * Runs when the adapter's filter finishes and checks whether any entry is still selected. If
 * getSelectedId returns null, it posts a DelayedRefreshRunnable to the history's handler instead
 * of running it inline.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.Filter;

class SearchFilterCompleteListener implements Filter.FilterListener
	{
		SearchFilterCompleteListener(SearchQueryListener3 l)
			{
				this.queryListener = l;
			}

		final SearchQueryListener3 queryListener;

		@Override
		public void onFilterComplete(int count)
			{
				// No selection left after filtering
				if(((EntryAdapter)this.queryListener.history.recyclerView.getAdapter()).getSelectedId() == null)
						this.queryListener.history.handler.post(new DelayedRefreshRunnable(this));
			}

	}
