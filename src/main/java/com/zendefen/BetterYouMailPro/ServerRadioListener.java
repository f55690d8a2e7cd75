/*
 * Tests a newly chosen API server before it becomes active. radio_srv_0 maps to index 0,
 * "Default", and any other checked id maps to 1, "Alternate". A progress dialog is shown, a
 * ServerTestTask thread probes that index, and ServerTestDismissListener applies or rejects the
 * index when the dialog closes.
 */
package com.zendefen.BetterYouMailPro;

import android.app.ProgressDialog;
import android.widget.RadioGroup;

class ServerRadioListener implements RadioGroup.OnCheckedChangeListener {
    final BetterYouMailSettings settings;

    ServerRadioListener(BetterYouMailSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        int newServer = 0;
        String srv = "Default";
        if (i == R.id.radio_srv_0) srv = "Default";
        else {
            srv = "Alternate";
            newServer = 1;
        }

        final int transientServer = newServer;

        // Test the API connection on the selected server before making it active
        settings.progressDialog2 = ProgressDialog.show(settings,
                "", "Testing connection to the " + srv + " Server. Please wait...", true, true);
        // Not cancelable, so the back key cannot close the dialog while the test runs.
        settings.progressDialog2.setCancelable(false);
        settings.progressDialog2.setOnDismissListener(new ServerTestDismissListener(this, transientServer));

        new Thread(new ServerTestTask(this, transientServer)).start();
    }
}
