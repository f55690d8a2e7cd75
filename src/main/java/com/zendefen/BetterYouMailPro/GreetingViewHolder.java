/*
 * Binds one greeting row's views and wires its input from the adapter's listeners at construction
 * time. A swipe action listener gets the row a GreetingRowTouchListener; otherwise a long-click
 * listener gets it a RowLongClickListener. Clicks and long clicks are reported to the adapter's
 * listeners with the holder's adapter position.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class GreetingViewHolder extends SwipeViewHolder implements View.OnClickListener, View.OnLongClickListener {
    final GreetingAdapter owner;
    public final TextView greetingName, greetingDesc;
    public final ImageView defaultIcon;
    public final TextView ditchedLabel;
    public final TextView blockedLabel;
    public final TextView noIdLabel;
    public final View labels;
    public YouMailGreeting greeting = null;

    public GreetingViewHolder getSelf() {
        return this;
    }

    public GreetingViewHolder(GreetingAdapter owner, View view) {
        super(view);

        this.owner = owner;
        greetingName = (TextView) view.findViewById(R.id.greet_name);
        greetingDesc = (TextView) view.findViewById(R.id.greet_desc);
        defaultIcon = (ImageView) view.findViewById(R.id.default_icon);
        ditchedLabel = (TextView) view.findViewById(R.id.lbl_ditched);
        blockedLabel = (TextView) view.findViewById(R.id.lbl_blocked);
        noIdLabel = (TextView) view.findViewById(R.id.lbl_noid);
        labels = view.findViewById(R.id.labels);

        // Gives the last-row spacer the App.dpToPx(…, 48) height; bindGreeting shows it only on
        // the final row.
        lastRowSpacer.getLayoutParams().height = App.dpToPx(owner.context, 48);
        itemView.setPressed(false);
        itemView.setOnClickListener(this);
        if (owner.swipeActionListener == null) {
            if (owner.itemLongClickListener != null) {
                itemView.setOnLongClickListener(new RowLongClickListener(this, owner));
            }
        } else {
            itemView.setOnTouchListener(new GreetingRowTouchListener(this, owner));
        }
    }

    /**
     * Re-enables swipe-to-refresh. When swipeRow exists, it also restores full alpha, hides the
     * spacer and sets adapter.openHolder to null, whichever holder that pointed to.
     */
    public void closeSwipe() {
        if (owner.refreshLayout != null)
            owner.refreshLayout.setEnabled(true);
        //reset the swipe-view
        if (swipeRow != null) {
            AlertDialogHelper.setViewAlpha(swipeRow, 1.0f);
            swipeSpacer.setVisibility(View.GONE);
            owner.openHolder = null;
        }
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) during layout changes.
        if (owner.itemClickListener != null)
            owner.itemClickListener.onItemClick(v, getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.itemLongClickListener != null)
            owner.itemLongClickListener.onItemLongClick(v, getAdapterPosition());
        return false;
    }
}
