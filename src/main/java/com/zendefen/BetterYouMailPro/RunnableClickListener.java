/*
 * Adapts a Runnable to a click listener: a click runs the action, and a null action makes the
 * click do nothing.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class RunnableClickListener implements View.OnClickListener {
    final BaseDialogActivity host;
    final Runnable action;

    RunnableClickListener(BaseDialogActivity host, Runnable runnable) {
        this.host = host;
        action = runnable;
    }

    @Override
    public void onClick(View view) {
        if (action != null) {
            action.run();
        }
    }
}
