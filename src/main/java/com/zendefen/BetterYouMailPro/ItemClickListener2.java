/*
 * Receives the clicked row view and its adapter position from options rows.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

public interface ItemClickListener2 {
    void onItemClick(View view, int position);
}
