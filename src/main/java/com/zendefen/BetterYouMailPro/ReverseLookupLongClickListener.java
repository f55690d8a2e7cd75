/*
 * A long press vibrates and shows a "Reverse lookup" toast above the pressed view; returning false
 * reports the long press as not consumed.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class ReverseLookupLongClickListener implements View.OnLongClickListener {
    final BetterYouMailHistory history;

    ReverseLookupLongClickListener(BetterYouMailHistory history) {
        this.history = history;
    }

    @Override
    public boolean onLongClick(View view) {
        App.vibrateDefault(history);
        AlertDialogHelper.showToastAbove(history, view, "Reverse lookup");
        return false;
    }
}
