/*
 * Forwards a long press to the ItemLongClickListener3 of the holder's adapter, using the position
 * read at press time. It returns true to mark the long press as handled.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class OptionLongClickListener implements View.OnLongClickListener {
    final OptionViewHolder holder;
    final OptionsAdapter adapter;

    OptionLongClickListener(OptionViewHolder holder, OptionsAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    public boolean onLongClick(View view) {
        this.holder.adapter.itemLongClickListener.onItemLongClick(view, this.holder.getAdapterPosition());
        return true;
    }
}
