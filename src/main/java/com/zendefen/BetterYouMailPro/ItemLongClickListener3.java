/*
 * Receives the long-pressed row view and its adapter position from options rows.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

public interface ItemLongClickListener3 {
    void onItemLongClick(View view, int position);
}
