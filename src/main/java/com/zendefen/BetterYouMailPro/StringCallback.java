/*
 * Callback with one method that receives a single String value.
 */
package com.zendefen.BetterYouMailPro;

public interface StringCallback {
    void accept(String value);
}
