/*
 * Receives the greeting whose row was swiped past the action threshold.
 */
package com.zendefen.BetterYouMailPro;

public interface OnGreetingActionListener {
    void onGreetingAction(YouMailGreeting greeting);
}
