package com.zendefen.BetterYouMailPro;

class SaveAndCloseRunnable implements Runnable
{
    final BetterYouMailSettings settings;

    SaveAndCloseRunnable(BetterYouMailSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public void run()
    {
        // Applies LED settings first, then dismisses and resets the dialog.
        App.settings.led.apply();
        settings.dismissDialog();
        settings.resetDialog();
    }
}
