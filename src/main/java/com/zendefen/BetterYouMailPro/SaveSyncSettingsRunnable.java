/*
 * Applies four spinner choices to App.settings when the dialog is confirmed: message count, days,
 * history days to keep and purge interval. Each value is looked up by the spinner's position in a
 * value array, compared with the stored setting, and written only if it differs. Any change saves
 * the settings and sets result -1. If message images are enabled and one of the first three limits
 * grew, IconDownloadService is started. The dialog is reset in every case.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.widget.Spinner;

class SaveSyncSettingsRunnable implements Runnable
{
    final BetterYouMailSettings settings;
    final Spinner firstSpinner;
    final int[] firstValues;
    final Spinner secondSpinner;
    final int[] secondValues;
    final Spinner thirdSpinner;
    final Spinner fourthSpinner;

    SaveSyncSettingsRunnable(BetterYouMailSettings settings, Spinner firstSpinner, int[] firstValues,
                             Spinner secondSpinner, int[] secondValues, Spinner thirdSpinner,
                             Spinner fourthSpinner)
    {
        this.settings = settings;
        this.firstSpinner = firstSpinner;
        this.firstValues = firstValues;
        this.secondSpinner = secondSpinner;
        this.secondValues = secondValues;
        this.thirdSpinner = thirdSpinner;
        this.fourthSpinner = fourthSpinner;
    }

    @Override
    public void run()
    {
        boolean changed = false;
        int value0 = firstValues[firstSpinner.getSelectedItemPosition()];
        int value1 = secondValues[secondSpinner.getSelectedItemPosition()];
        // The second, third and fourth spinners all index secondValues, so their entries must
        // follow that array's order and length.
        int value2 = secondValues[thirdSpinner.getSelectedItemPosition()];
        int value3 = secondValues[fourthSpinner.getSelectedItemPosition()];

        // The old limits are captured before being overwritten, so the growth check below can
        // compare against them.
        int oldValue0 = App.settings.maxMsg;
        int oldValue1 = App.settings.maxDays;
        int oldValue2 = App.settings.histMaxDaysToKeep;

        if (value0 != App.settings.maxMsg)
        {
            App.settings.maxMsg = value0;
            changed = true;
        }
        if (value1 != App.settings.maxDays)
        {
            App.settings.maxDays = value1;
            changed = true;
        }
        if (value2 != App.settings.histMaxDaysToKeep)
        {
            App.settings.histMaxDaysToKeep = value2;
            changed = true;
        }
        if (value3 != App.settings.purgeInterval)
        {
            App.settings.purgeInterval = value3;
            changed = true;
        }

        if (changed)
        {
            App.settings.saveSettings();
            settings.setResult(-1);

            // Only increases count: raising maxMsg from 50 to 100 starts the download, while
            // lowering limits or changing only purgeInterval saves without it.
            if (App.settings.enableMsgImg &&
                ((value0 > oldValue0) ||
                  value1 > oldValue1 ||
                 value2 > oldValue2))
            {
                Intent intent = new Intent(settings, IconDownloadService.class);
                settings.startService(intent);
            }
        }

        settings.resetDialog();
    }
}
