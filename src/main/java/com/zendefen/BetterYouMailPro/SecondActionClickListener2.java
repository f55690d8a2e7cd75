/*
 * Click handler that switches the setup activity to the existing-account login form via
 * showExistingForm.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class SecondActionClickListener2 implements View.OnClickListener {
    final BetterYouMailSetup setup;

    SecondActionClickListener2(BetterYouMailSetup setup) {
        this.setup = setup;
    }
    @Override
    public void onClick(View v) {
        setup.showExistingForm();
    }
}
