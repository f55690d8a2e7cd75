/*
 * Row long-press callback, given the pressed view and its adapter position.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

public interface OnItemLongClickListener2 {
	public abstract void onItemLongClick(View view, int position);
}
