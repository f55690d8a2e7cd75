/*
 * Click handler that switches the setup activity to the new-account form by calling
 * showCreateForm.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class FirstActionClickListener2 implements View.OnClickListener {
    final BetterYouMailSetup setup;

    FirstActionClickListener2(BetterYouMailSetup setup) {
        this.setup = setup;
    }
    @Override
    public void onClick(View v) {
        setup.showCreateForm();
    }
}
