/*
 * Holds the child views of a swipeable RecyclerView row: the action area, three spacers and the
 * row itself. Each is looked up once by id in the constructor, so binding code can reach them
 * without repeated lookups.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class SwipeViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
	public final View actions;
	public final View swipeSpacer;
	public final View shadowSpacer;
	public final View swipeRow;
	public final View lastRowSpacer;


	public SwipeViewHolder(View itemView) {
		super(itemView);
		actions = itemView.findViewById(R.id.actions);
		swipeSpacer = itemView.findViewById(R.id.swipe_spacer);
		shadowSpacer = itemView.findViewById(R.id.shadow_spacer);
		swipeRow = itemView.findViewById(R.id.swipe_row);
		lastRowSpacer = itemView.findViewById(R.id.last_row_spacer);
	}
}
