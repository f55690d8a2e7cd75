/*
 * Logs any "query" extra on the launching intent, then opens the main screen via App.openMain and
 * finishes. An exception from either step is logged, and the activity still closes.
 */
package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class FwdVoiceSearch extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
        	Intent intent = this.getIntent();
        	if (intent != null && intent.hasExtra("query")) {
        		AppLogger.logMessage(null, intent.getStringExtra("query"));
        	}
        	
        	App.openMain((Context) this);
        }
        catch (Exception ex) {
        	AppLogger.logException(null, ex);
        }

        this.finish();
    }

}
