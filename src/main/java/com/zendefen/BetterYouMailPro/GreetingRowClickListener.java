package com.zendefen.BetterYouMailPro;

import android.view.View;

/**
 * Replays a long click as a normal click on the same view.
 */
class GreetingRowClickListener implements OnItemLongClickListener {

    final GreetingsListLoader loader;

    GreetingRowClickListener(GreetingsListLoader _l) {
        this.loader = _l;
    }

    @Override public void onItemLongClick(View view, int position) {
        view.performClick();
    }
}
