/*
 * Holds the icon, label and value views of an options row and wires up its click handling.
 * Listeners are chosen when the holder is created, so they must be set on the adapter before rows
 * are created in order to take effect.
 */
package com.zendefen.BetterYouMailPro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class OptionViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener, android.view.View.OnLongClickListener {
    final OptionsAdapter adapter;
    public final ImageView icon;
    public final TextView label;
    public final TextView value;

    public OptionViewHolder(OptionsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.icon = (ImageView) view.findViewById(R.id.icon);
        this.label = (TextView) view.findViewById(R.id.label);
        this.value = (TextView) view.findViewById(R.id.value);
        this.itemView.setPressed(false);
        // The holder itself is the default click listener; it is replaced just below when the
        // adapter already has a click listener.
        this.itemView.setOnClickListener(this);
        if (adapter.itemClickListener != null) {
            this.itemView.setOnClickListener(new OptionClickListener(this, adapter));
        }
        if (adapter.itemLongClickListener != null) {
            // A long-click listener is attached only if the adapter had one when this holder was
            // built.
            this.itemView.setOnLongClickListener(new OptionLongClickListener(this, adapter));
        }
    }

    public void onClick(View view) {
        if (this.adapter.itemClickListener != null) {
            this.adapter.itemClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public boolean onLongClick(View view) {
        if (this.adapter.itemLongClickListener != null) {
            this.adapter.itemLongClickListener.onItemLongClick(view, getAdapterPosition());
        }
        // Returns false, so this path does not consume the long press.
        return false;
    }
}
