/*
 * Background step of the error-log flow. It records the kernel version text, exports the app log
 * using the internal and external directory paths, and stores the export result in pendingTitle
 * for ErrorLogMailer, then closes the progress dialog.
 */
package com.zendefen.BetterYouMailPro;

import java.io.File;

class LogCollectTask implements Runnable
{
    final LogRetrieveRunner owner;

    LogCollectTask(LogRetrieveRunner owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.settings.pendingSubtitle = DataSizeFormatter.readFileText("/proc/version");
        File internalDir = DataSizeFormatter.getInternalDir(owner.settings);
        File externalDir = DataSizeFormatter.getExternalDir();
        // A missing directory is passed as an empty string rather than null.
        owner.settings.pendingTitle = AppLogger.exportLog(
                owner.settings,
                internalDir == null ? "" : internalDir.getAbsolutePath(),
                externalDir == null ? "" : externalDir.getAbsolutePath()
            );

        // Skipped while the activity is finishing; a failed dismiss is ignored and leaves
        // progressDialog2 set.
        if ((owner.settings.progressDialog2 != null) && (!owner.settings.isFinishing()))
        {
            try
            {
                owner.settings.progressDialog2.dismiss();
                owner.settings.progressDialog2 = null;
            }
            catch (Exception iae)
            {

            }
        }
    }
}
