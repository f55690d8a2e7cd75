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
        // Reloads the stored notification settings (dropping unsaved toggles), then dismisses and resets the dialog.
        App.settings.notification.reset();
        settings.dismissDialog();
        settings.resetDialog();
    }
}
