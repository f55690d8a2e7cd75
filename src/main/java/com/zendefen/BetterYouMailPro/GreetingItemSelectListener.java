package com.zendefen.BetterYouMailPro;

import android.view.View;

/**
 * A click selects the row at that position in the adapter; the view is ignored.
 */
class GreetingItemSelectListener implements OnItemClickListener {

    final GreetingsListLoader loader;

    GreetingItemSelectListener(GreetingsListLoader _l) {
        this.loader = _l;
    }

    @Override
    public void onItemClick(View view, int position) {
        ((GreetingAdapter)loader.greetings.recyclerView.getAdapter()).selectPosition(position);
    }
}
