/*
 * Turns a long press on a list item into an ordinary click on the same view; the position argument
 * is ignored.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class ItemClickCallbackImpl implements ItemLongClickListener3
{
    final BetterYouMailSettings settings;

    ItemClickCallbackImpl(BetterYouMailSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public void onItemLongClick(View view, int position)
    {
        view.performClick();
    }
}
