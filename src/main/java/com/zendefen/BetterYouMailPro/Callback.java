/*
 * Single-method callback that code invokes once some work is done.
 */
package com.zendefen.BetterYouMailPro;

public abstract interface Callback
{
  public abstract void onDone();
}
