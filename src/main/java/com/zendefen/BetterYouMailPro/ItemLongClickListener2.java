/*
 * Receives long presses on a row with its adapter position.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

public interface ItemLongClickListener2 {
	void onItemLongClick(View view, int position);
}
