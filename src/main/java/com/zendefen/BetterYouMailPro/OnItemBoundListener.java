/*
 * Called by GreetingAdapter.bindGreeting only for the selected row, after binding.
 */
package com.zendefen.BetterYouMailPro;

public interface OnItemBoundListener {
    void onItemBound(int position, GreetingViewHolder holder, YouMailGreeting greeting);
}
