/*
 * Trampoline activity that passes false, false to App.setSyncContactEnabled. It then opens
 * SyncContactEditor with the ShowSyncError action and the same data URI in a new task, and
 * finishes without showing anything.
 */
package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FwdSyncError extends Activity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        App.setSyncContactEnabled(this, false, false);
        
        Intent forwardIntent = new Intent(this, SyncContactEditor.class);
        forwardIntent.setAction("com.zendefen.BetterYouMailPro.ShowSyncError");
        forwardIntent.setData(this.getIntent().getData());
        forwardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
        	// If the launch throws, the exception is only logged before the activity finishes.
        	this.startActivity(forwardIntent);
        }
        catch (Exception ex) {
        	AppLogger.logException(null, ex);
        }

        this.finish();
    }

}
