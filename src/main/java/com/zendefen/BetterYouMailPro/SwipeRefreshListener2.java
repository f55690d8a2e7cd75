/*
 * Swipe-to-refresh listener that starts a greetings reload on the activity each time the user
 * pulls the list down.
 */
package com.zendefen.BetterYouMailPro;

class SwipeRefreshListener2 implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    final BetterYouMailGreetings greetings;

    SwipeRefreshListener2(BetterYouMailGreetings activity) {
        this.greetings = activity;
    }

    @Override
    public void onRefresh() {
        greetings.reloadGreetings();
    }
}
