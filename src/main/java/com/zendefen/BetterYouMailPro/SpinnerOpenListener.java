/*
 * Forwards a click on the view it is attached to into performClick on the stored spinner, which
 * opens that spinner's list of choices.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.Spinner;

class SpinnerOpenListener
    implements View.OnClickListener
{
    final BetterYouMailSettings settings;
    final Spinner spinner;

    SpinnerOpenListener(BetterYouMailSettings settings, Spinner spinner)
    {
        this.settings = settings;
        this.spinner = spinner;
    }

    @Override
    public void onClick(View view)
    {
        spinner.performClick();
    }
}
