/*
 * Holds an int that uses -1 as unset: setIfUnset writes only while unset, and reset restores -1.
 */
package com.zendefen.BetterYouMailPro;

public class ResettableInt {
    final BYMAudio audio;
    
	private int value;
	
	public ResettableInt(BYMAudio audio) {
		this.audio = audio;
		reset();
	}
	
	public void setIfUnset(int i) {
		if(value == -1) value = i;
	}
	public int getValue() {
		return value;
	}
	public void reset() {
		value = -1;
	}
}
