/*
 * Keeps five volume levels, each -1 until set, and stores them in preferences under the keys
 * volLevel0 to volLevel4.
 */
package com.zendefen.BetterYouMailPro;

public class VolumeLevels {
	//ClockUtil classes
    final AppSettings appState;
    
	public final int[] levels;
	
	/**	Constructor
	 */
	public VolumeLevels(AppSettings cs) {
		appState = cs;
		levels = new int[]{-1, -1, -1, -1, -1};
	}
	
	/**	Load saved volume levels
	 */
	public void load() {
		for(int i=0; i<levels.length; i++) {
			// The current value is the default, so a missing key keeps -1 or whatever value was
			// already held.
			levels[i] = App.getPrefs().getInt("volLevel"+i, levels[i]);
		}
	}
	
	/**	Save volume levels
	 */
	public void save() {
		for(int i=0; i<levels.length; i++) {
			App.getPrefsEditor().putInt("volLevel"+i, levels[i]);
		}
		App.getPrefsEditor().commit();
	}
	
	/**	String representation of the class
	 */
	@Override
	public String toString() {
		String s = "";
		for(int i=0; i<levels.length; i++)
			s += "\nLevel " + i + " = " + levels[i];
		App.getPrefsEditor().commit();
		return s;
	}
}
