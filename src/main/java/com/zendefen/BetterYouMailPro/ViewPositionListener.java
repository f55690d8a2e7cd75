/*
 * Callback interface that receives a view together with an integer operation id.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

public interface ViewPositionListener {
    void onViewPosition(View view, int operationId);
}
