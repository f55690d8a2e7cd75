/*
 * Returns the configured voicemail number to the activity that started the provider. When a
 * forwarding number is set, it also returns that number with a time value of 20. It then finishes
 * the provider.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.text.TextUtils;

class SaveVoicemailRunnable implements Runnable {
    final VoicemailDismissListener owner;

    SaveVoicemailRunnable(VoicemailDismissListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent result = new Intent();
        result.putExtra("com.android.phone.VoicemailNumber", App.settings.forwarding.number);
        // The forwarding extras are sent only when a forwarding number exists. Otherwise only the
        // voicemail number goes back.
        if (!TextUtils.isEmpty(App.settings.forwarding.forwardNumber)) {
            result.putExtra("com.android.phone.ForwardingNumber", App.settings.forwarding.forwardNumber);
            result.putExtra("com.android.phone.ForwardingNumberTime", 20);
        }
        // -1 is Activity.RESULT_OK, so the caller sees success together with these extras.
        this.owner.provider.setResult(-1, result);
        this.owner.provider.finish();
    }
}
