/*
 * Called by OptionsAdapter when binding the selected row, with its holder and item.
 */
package com.zendefen.BetterYouMailPro;

public interface ItemSelectedListener {
    void onItemSelected(OptionViewHolder holder, OptionItem item);
}
