/*
 * Receives long clicks from GreetingViewHolder and RowLongClickListener with the adapter position.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view , int position);
}
