/*
 * Callback for a clicked item, given its view and its position.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

public interface OnItemClickListener3 {
    public void onItemClick(View item, int position);
}
