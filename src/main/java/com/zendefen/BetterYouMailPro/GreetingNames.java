/*
 * Holds greeting ids and display labels as parallel arrays, matched by index.
 */
package com.zendefen.BetterYouMailPro;

public class GreetingNames
{
	String[] ids;
	String[] labels;
	final RefreshUtils owner;

	public GreetingNames(RefreshUtils owner)
	{
		this.owner = owner;
	}
}
