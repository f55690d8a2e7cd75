/*
 * Row tap callback, given the tapped view and its adapter position.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

public interface OnItemClickListener2 {
	public abstract void onItemClick(View view, int position);
}
