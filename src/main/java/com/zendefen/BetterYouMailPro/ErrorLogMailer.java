/*
 * Dismiss listener that, once a log archive path is in owner.settings.pendingTitle, opens a share
 * chooser to email that archive with a diagnostic report. The report mixes build and device facts,
 * App state and the text currently shown in status views of owner.view. LogCollectTask fills
 * pendingTitle and pendingSubtitle, and this class only reads them, so nothing is sent unless that
 * task has run first.
 */
package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

class ErrorLogMailer
    implements DialogInterface.OnDismissListener
{
    /**
     * Gives access to the settings screen and to the view whose status fields feed the report.
     */
    final LogRetrieveRunner owner;

    ErrorLogMailer(LogRetrieveRunner owner)
    {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // An empty pendingTitle means there is no exported log, so the dismiss does nothing at
        // all.
        if (owner.settings.pendingTitle.length() > 0)
        {
            // Uses the SEND action with a zip MIME type, so the chooser offers apps that accept a
            // zip attachment; the recipient comes from the dev_email string resource.
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("application/zip");
            intent.putExtra("android.intent.extra.EMAIL", new String[] { owner.settings.getString(R.string.dev_email) });
            intent.putExtra("android.intent.extra.SUBJECT", "BetterYouMail Error Log");

            // Stays "Not Available" when the enable codes are null or empty. Otherwise the
            // codes are joined with ", ", so two codes give "A, B".
            String fwdLine = "Not Available";
            if ((App.settings.forwarding.getEnableCodeList() != null) && (App.settings.forwarding.getEnableCodeList().length > 0))
                fwdLine = TextUtils.join(", ", App.settings.forwarding.getEnableCodeList());
            // The body is one string of "Label: value" lines. Each status line calls getText
            // directly on the result of findViewById, so every listed id must exist in owner.view.
            // Kernel is the /proc/version text that LogCollectTask stored in pendingSubtitle. Disk
            // Use is the internal directory's size over its available space, each passed through
            // formatMegabytes and followed by " MB". Token reports only whether a token exists, as
            // "Present" or "None".
            intent.putExtra(
                    "android.intent.extra.TEXT",
                    "Version: " + App.getVersionName(owner.settings) + " (" + App.getVersionCode(owner.settings) + ")" +
                            "\nAPI Level: " + android.os.Build.VERSION.SDK_INT +
                            "\nBackground Data: " + App.messageQueue.network.isBackgroundDataEnabled() +
                            "\nAirplane Mode: " + App.isAirplaneModeOn(owner.settings) +
                            "\n-------------------- Connection Info --------------------" +
                            "\nStatus: " + ((TextView)owner.view.findViewById(R.id.conn_status)).getText() +
                            "\nCode: " + ((TextView)owner.view.findViewById(R.id.conn_status_code)).getText() +
                            "\nNetwork: " + ((TextView)owner.view.findViewById(R.id.conn_network)).getText() +
                            "\nTime: " + ((TextView)owner.view.findViewById(R.id.conn_status_time)).getText() +
                            "\n-------------------- Auth Info --------------------" +
                            "\nStatus: " + ((TextView)owner.view.findViewById(R.id.auth_status)).getText() +
                            "\nCode: " + ((TextView)owner.view.findViewById(R.id.auth_code)).getText() +
                            "\nTime: " + ((TextView)owner.view.findViewById(R.id.auth_status_time)).getText() +
                            "\nUser: " + ((TextView)owner.view.findViewById(R.id.auth_user)).getText() +
                            "\nPass: " + ((TextView)owner.view.findViewById(R.id.auth_pass)).getText() +
                            "\nValidation: Not Checked" +
                            "\nToken: " + (App.messageQueue.auth.getToken() != null ? "Present" : "None") +
                            "\n-------------------- Misc --------------------" +
                            "\nDevice: " + android.os.Build.MANUFACTURER + "; " + android.os.Build.MODEL + "; " + android.os.Build.PRODUCT +
                            "\nKernel: " + owner.settings.pendingSubtitle +
                            "\nPhone Type: " + App.getPhoneType(owner.settings) +
                            "\nNetOp: " + App.getNetworkOperatorName(owner.settings) + 
                            "\nSimOp: " + App.getSimOperatorName(owner.settings) +
                            "\nPUNum: " + App.settings.forwarding.number +
                            "\nFwdNum: " + App.settings.forwarding.forwardNumber +
                            "\nFwdEnable: " + fwdLine +
                            "\nRefreshing: " + ((TextView)owner.view.findViewById(R.id.refresh_status)).getText() +
                            "\nUpdating: " + ((TextView)owner.view.findViewById(R.id.update_status)).getText() +
                            "\nDisk Use: " + DataSizeFormatter.formatMegabytes(
                                    DataSizeFormatter.getDirectorySize(DataSizeFormatter.getInternalDir(owner.settings))) +
                                    " / " + DataSizeFormatter.formatMegabytes(
                                    DataSizeFormatter.getAvailableSpace(DataSizeFormatter.getInternalDir(owner.settings))) + " MB" +
                            "\n" + App.getFailedPermissions(owner.settings)
                    );

            try
            {
                if (owner.settings.pendingTitle.length() > 0)
                {
                    AppLogger.logMessage(BetterYouMailSettings.logTag, "file://" + owner.settings.pendingTitle);
                    intent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + owner.settings.pendingTitle));
                }
            }
            catch (Exception e)
            {
                // If attaching fails, the error is logged and the chooser still opens, just
                // without the attachment.
                AppLogger.logException(BetterYouMailSettings.logTag, e);
            }

            // Wrapped in a chooser titled "Send Error Log", so the user picks the sending app each
            // time.
            owner.settings.startActivity(Intent.createChooser(intent, "Send Error Log"));
        }
    }
}
