/*
 * Checks the music radio button in its group whenever the view this listener is attached to is
 * clicked. RadioGroup.check also clears the previously checked button.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.RadioGroup;

class RouteMusicClickListener implements View.OnClickListener {
    final RadioGroup radioGroup;
    final BetterYouMailSettings settings;

    RouteMusicClickListener(BetterYouMailSettings settings, RadioGroup radioGroup) {
        this.settings = settings;
        this.radioGroup = radioGroup;
    }

    @Override
    public void onClick(View v) {
        radioGroup.check(R.id.radio_route_music);
    }
}
