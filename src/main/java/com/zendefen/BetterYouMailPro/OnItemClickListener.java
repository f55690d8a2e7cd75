/*
 * Receives row clicks from GreetingViewHolder.onClick with the adapter position.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view , int position);
}
