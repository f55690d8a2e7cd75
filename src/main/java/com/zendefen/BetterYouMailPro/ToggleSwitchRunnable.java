package com.zendefen.BetterYouMailPro;

import android.support.v7.widget.SwitchCompat;

import java.util.ArrayList;

class ToggleSwitchRunnable implements Runnable
{
    final BetterYouMailSettings settings;
    final SwitchCompat switchView;

    ToggleSwitchRunnable(BetterYouMailSettings settings, SwitchCompat switchView)
    {
        this.settings = settings;
        this.switchView = switchView;
    }

    @Override
    public void run()
    {
        // The setting is saved first. When sync is off, the contact list is emptied before
        // the list is saved, then result -1 is set and the dialog reset.
        App.settings.enableOcn = switchView.isChecked();
        App.listChanged = true;
        App.settings.saveSettings();
        if (!App.settings.enableOcn)
            App.settings.ocr.setList((ArrayList) null);
        App.settings.ocr.save();
        settings.setResult(-1);
        settings.resetDialog();
    }
}
