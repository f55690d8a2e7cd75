/*
 * Forwards a long click with the holder's adapter position to the adapter's long-click listener,
 * and returns true to consume it.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class RowLongClickListener implements View.OnLongClickListener {
    final GreetingViewHolder holder;
    final GreetingAdapter owner;

    RowLongClickListener(GreetingViewHolder holder, GreetingAdapter owner) {
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        holder.owner.itemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
        return true;
    }
}
