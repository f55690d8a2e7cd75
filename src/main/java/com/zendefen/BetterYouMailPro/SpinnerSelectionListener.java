/*
 * Maps the audio spinner position to an audio path mode, then refreshes the spinner's labels from
 * the current audio routes.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final ListenerInstallRunnable parent;

    SpinnerSelectionListener(ListenerInstallRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        int mode = 0;
        // Position 0 gives mode 0, position 1 gives mode 1 and position 2 gives mode 3; any other
        // position keeps mode 0.
        switch (position) {
            case 0:
                mode = 0;
                break;
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 3;
                break;
        }
        // In this method, parent is the AdapterView parameter, which hides the field of the same
        // name.
        App.audio.setAudioPath(mode);
        ((IconLabelAdapter) parent.getAdapter()).setItems(App.audio.getRouteLabels());
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }
}
