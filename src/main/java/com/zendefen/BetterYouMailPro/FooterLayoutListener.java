package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.ScrollView;

/**
 * Decides once, on the anchor's next layout change, whether the footer (the separator above a
 * button bar) shows: it does when the scroll view's content is taller than the scroll view, or
 * when the scroll view is not in use (a list is shown instead).
 */
class FooterLayoutListener implements View.OnLayoutChangeListener {
    final ScrollView scrollView;
    final View footerView;

    FooterLayoutListener(ScrollView scrollView, View footerView) {
        this.scrollView = scrollView;
        this.footerView = footerView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        v.removeOnLayoutChangeListener(this);
        View content = scrollView == null ? null : scrollView.getChildAt(0);
        boolean scrolls = content == null || scrollView.getVisibility() != View.VISIBLE || content.getHeight() > scrollView.getHeight();
        footerView.setVisibility(scrolls ? View.VISIBLE : View.GONE);
    }
}
