package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;
import android.view.View;

/**
 * An empty selected id hides the player shadow and, on tablets, clears and hides the detail pane.
 * Any selection shows them.
 */
class GreetingEmptyListener implements OnSelectionChangedListener {

    final GreetingsListLoader loader;

    GreetingEmptyListener(GreetingsListLoader _l) {
        this.loader = _l;
    }

    @Override
    public void onSelectionChanged() {
        String greetingId = ((GreetingAdapter)loader.greetings.recyclerView.getAdapter()).getSelectedId();
        if (TextUtils.isEmpty(greetingId)) {
            loader.greetings.playerShadow.setVisibility(View.GONE);
            if(App.isTablet(loader.greetings)) {
                loader.greetings.landscapeLayout.removeAllViews();
                loader.greetings.landscapeScroll.setVisibility(View.GONE);
            }
        } else {
            loader.greetings.playerShadow.setVisibility(View.VISIBLE);
            if(App.isTablet(loader.greetings)) {
                loader.greetings.landscapeScroll.setVisibility(View.VISIBLE);
            }
        }
    }
}
