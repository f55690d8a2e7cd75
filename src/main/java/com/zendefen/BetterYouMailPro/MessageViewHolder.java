/*
 * Row holder for a contact list that forwards clicks to listeners held on the adapter. At
 * construction it picks the gesture handling: a swipe touch listener when the adapter has a delete
 * listener, otherwise a long-click listener if one is set.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MessageViewHolder extends SwipeViewHolder implements View.OnClickListener, View.OnLongClickListener {
	final ContactAdapter adapter;
	public final View photoView;
	public final ImageView actionIcon;
	public final TextView nameView;
	public final TextView greetingView;
	public String contactKey = null;

	public MessageViewHolder(ContactAdapter ca, View view) {
		super(view);
		this.adapter = ca;
		this.photoView = view.findViewById(R.id.contact_photo);
		this.actionIcon = (ImageView) view.findViewById(R.id.action_type);
		this.nameView = (TextView) view.findViewById(R.id.contact_name);
		this.greetingView = (TextView) view.findViewById(R.id.greeting);
		this.itemView.setPressed(false);
		this.itemView.setOnClickListener(this);
		// The two modes exclude each other, so with a delete listener set no long-click listener
		// is installed.
		if (ca.deleteListener == null) {
			if (ca.longClickListener != null) {
				this.itemView.setOnLongClickListener(new ItemLongClickListener(this.self(), ca));
			}
		} else {
			this.itemView.setOnTouchListener(new RowTouchListener(this.self(), ca));
		}

	}

	public MessageViewHolder self() {
		return this;
	}

	/**
	 * Undoes an open swipe: it re-enables the adapter's refresh layout, restores full opacity,
	 * hides the spacer and clears the adapter's open holder.
	 */
	public void resetState() {
		if (this.adapter.refreshLayout != null) {
			this.adapter.refreshLayout.setEnabled(true);
		}

		if (this.swipeRow != null) {
			AlertDialogHelper.setViewAlpha(this.swipeRow, 1.0F);
			this.swipeSpacer.setVisibility(View.GONE);
			this.adapter.openHolder = null;
		}

	}

	public void onClick(View view) {
		if (this.adapter.contactListener != null) {
			this.adapter.contactListener.onViewPosition(view, this.getPosition());
		}

	}

	public boolean onLongClick(View view) {
		if (this.adapter.longClickListener != null) {
			this.adapter.longClickListener.onItemClick(view, this.getPosition());
		}

		// Returning false leaves the long press unconsumed.
		return false;
	}
}
