package com.zendefen.BetterYouMailPro;

import android.view.View;

/**
 * Runs the given action on click. A null action makes the click do nothing.
 */
class RunnableClickListener2 implements View.OnClickListener {

    final BaseDialogActivity host;

    final Runnable action;

    RunnableClickListener2(BaseDialogActivity activity, Runnable runnable) {
        this.host = activity;
        this.action = runnable;
    }

    @Override public void onClick(View view) {
        if (action != null) {
            action.run();
        }
    }
}
