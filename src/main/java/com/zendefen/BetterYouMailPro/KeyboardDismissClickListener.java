/*
 * Back action of the existing-account login form: it hides the soft keyboard from the phone and
 * PIN fields, then returns to the chooser screen.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class KeyboardDismissClickListener implements View.OnClickListener {
    final BetterYouMailSetup setup;

    KeyboardDismissClickListener(BetterYouMailSetup setup) {
        this.setup = setup;
    }
    @Override
    public void onClick(View v) {
        setup.inputMethodManager.hideSoftInputFromWindow(setup.editPhone.getWindowToken(), 0);
        setup.inputMethodManager.hideSoftInputFromWindow(setup.editPin.getWindowToken(), 0);
        setup.showChooser();
    }
}
