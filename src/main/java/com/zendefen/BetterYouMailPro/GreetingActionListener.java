package com.zendefen.BetterYouMailPro;

/**
 * Forwards each bound row to updateGreetingActionButton with its position and view holder.
 */
class GreetingActionListener implements OnItemBoundListener {

    final GreetingsListLoader loader;

    GreetingActionListener(GreetingsListLoader _l) {
        this.loader = _l;
    }

    @Override public void onItemBound(int position, GreetingViewHolder viewHolder, YouMailGreeting greeting) {
        loader.greetings.updateGreetingActionButton(position, viewHolder, greeting);
    }
}
