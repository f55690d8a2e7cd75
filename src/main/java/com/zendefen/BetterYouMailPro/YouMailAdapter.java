package com.zendefen.BetterYouMailPro;

import android.support.v7.widget.RecyclerView;

/**
 * Common base of the message, history and contact list adapters, so that a screen's list can be
 * refreshed (for example after contact photos changed) without knowing which adapter it holds.
 */
public abstract class YouMailAdapter extends RecyclerView.Adapter {

	public void refresh() {
		notifyDataSetChanged();
	}
}
