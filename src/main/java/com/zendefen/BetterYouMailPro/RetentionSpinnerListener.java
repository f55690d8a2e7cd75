/*
 * Warns when a retention choice longer than 30 days is picked in a spinner; it never writes the
 * setting itself.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class RetentionSpinnerListener
    implements AdapterView.OnItemSelectedListener
{
    final BetterYouMailSettings settings;
    final Spinner spinner;
    final int[] values;

    RetentionSpinnerListener(BetterYouMailSettings settings, Spinner spinner, int[] values)
    {
        this.settings = settings;
        this.spinner = spinner;
        this.values = values;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        // Reads the spinner's own selection, not the position argument, and compares it to the
        // stored purgeInterval, so reselecting the current value stays silent. With 30 stored,
        // picking 60 warns and picking 14 does not.
        int value = values[spinner.getSelectedItemPosition()];
        if ((value != App.settings.purgeInterval) && (value > 30))
        {
            AlertDialogHelper.showAlert(
                settings,
                "Warning",
                "Keeping downloaded audio files too long can cause your phone to run out of storage space. " +
                "\n\nIt it highlyrecommended that you keep this setting at '30 Days' or less"
                );
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {}
}
