/*
 * Applies the audio route picked in the greetings audio spinner and then reloads the spinner's
 * labels.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener3 implements AdapterView.OnItemSelectedListener {
    final AttachSpinnerListenerRunnable parent;

    SpinnerSelectionListener3(AttachSpinnerListenerRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Position 1 gives mode 1, position 2 gives mode 3, and position 0 or any other gives mode
        // 0; e.g. picking the third row sets path 3.
        int mode = 0;
        if (position == 1) mode = 1;
        else if (position == 2) mode = 3;

        // The labels are read again after the path changes, so the rows reflect the new route.
        App.audio.setAudioPath(mode);

        ((IconLabelAdapter) parent.getAdapter()).setItems(App.audio.getRouteLabels());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }
}
