/*
 * Click handler that asks for confirmation before deleting one labelled entry; confirming runs
 * DeleteConfirmedRunnable.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.LinearLayout;

class DeleteConfirmListener
    implements View.OnClickListener
{
    final BetterYouMailSettings settings;
    final String label;
    final LinearLayout layout;

    DeleteConfirmListener(
            BetterYouMailSettings settings,
            String label,
            LinearLayout layout)
    {
        this.settings = settings;
        this.label = label;
        this.layout = layout;
    }

    @Override
    public void onClick(View view)
    {
        // The title is the label prefixed with "Delete ", so label "Home" gives "Delete Home"; the
        // cancel button gets a null action and so does nothing.
        String title = "Delete " + label;
        String msg = settings.getString(R.string.ocn_del_msg);
        Runnable command = new DeleteConfirmedRunnable(this);
        AlertDialogHelper.showConfirmDialog(settings, title, msg, "delete", command, "cancel", null);
    }
}
