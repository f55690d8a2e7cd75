/*
 * Orders greetings by name ignoring case, so "beta" sorts after "Alpha", for GreetingAdapter's
 * in-place sort.
 */
package com.zendefen.BetterYouMailPro;

import java.util.Comparator;

class GreetingNameComparator implements Comparator {
    final GreetingAdapter owner;

    GreetingNameComparator(GreetingAdapter owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareNames((YouMailGreeting)o1, (YouMailGreeting)o2);
    }

    public int compareNames(YouMailGreeting g1, YouMailGreeting g2) {
        return g1.name.compareToIgnoreCase(g2.name);
    }
}
