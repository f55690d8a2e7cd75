package com.zendefen.BetterYouMailPro;

/**
 * A swipe action on a row plays that greeting.
 */
class GreetingPlayListener implements OnGreetingActionListener {

    final GreetingsListLoader loader;

    GreetingPlayListener(GreetingsListLoader _l) {
        this.loader = _l;
    }

    @Override
    public void onGreetingAction(YouMailGreeting greeting) {
        loader.greetings.playGreeting(greeting);
    }
}
