/*
 * Forwards a row click to the ItemClickListener2 of the holder's adapter. The position is read at
 * click time, so a row that has moved reports its current index.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class OptionClickListener implements View.OnClickListener {
    final OptionViewHolder holder;
    final OptionsAdapter adapter;

    OptionClickListener(OptionViewHolder holder, OptionsAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    public void onClick(View view) {
        this.holder.adapter.itemClickListener.onItemClick(view, this.holder.getAdapterPosition());
    }
}
