/*
 * Receives taps on a row with its adapter position.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

public interface ItemClickListener {
	void onItemClick(View view, int position);
}
