/*
 * Tracks sent and received byte totals, with separate mobile-only totals, over a start and end
 * time window, and stores every field in shared preferences. The constructor zeroes all fields and
 * then calls load, so saved values replace the zeros. setEnabled, addSent, addReceived and reset
 * each save right after changing state.
 */
package com.zendefen.BetterYouMailPro;

public class DataUsage {
	//ClockUtil classes
    final AppSettings appState;
    
	//App variables
	private boolean enabled;
	public boolean onlyShowMobile;
	private long startTime;
	private long endTime;
	private long sent;
	private long received;
	private long sentMobile;
	private long receivedMobile;
	
	/**	Constructor
	 */
	public DataUsage(AppSettings cs) {
		appState = cs;
		
		//App variables
		enabled = false;
		onlyShowMobile = false;
		startTime = 0;
		endTime = 0;
		sent = 0;
		received = 0;
		sentMobile = 0;
		receivedMobile = 0;
		
		//Get preferences
		load();
	}
	
	//Get/set methods
	public boolean isEnabled() {
		return enabled;
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	public long getEndTime() {
		return endTime;
	}
	
	public long getSent(boolean mobileOnly) {
		return mobileOnly ? sentMobile : sent;
	}
	
	public long getReceived(boolean mobileOnly) {
		return mobileOnly ? receivedMobile : received;
	}
	
	public void setEnabled(boolean b) {
		// Only a real change of state acts. Enabling restarts the window and zeroes the counters,
		// disabling just stamps the end time, and passing the current state does nothing.
		if(b && !enabled) {
			enabled = true;
			startTime = System.currentTimeMillis();
			endTime = 0;
			sent = 0;
			received = 0;
			sentMobile = 0;
			receivedMobile = 0;
			save();
		} else if(!b && enabled) {
			enabled = false;
			endTime = System.currentTimeMillis();
			save();
		}
	}
	
	public void addSent(long b, boolean mobile) {
		sent += b;
		// Mobile bytes are added to both totals, so the overall figure includes the mobile share.
		if(mobile)
			sentMobile += b;
		endTime = System.currentTimeMillis();
		save();
	}
	
	public void addReceived(long b, boolean mobile) {
		received += b;
		if(mobile)
			receivedMobile += b;
		endTime = System.currentTimeMillis();
		save();
	}
	
	public void reset() {
		// While disabled, reset leaves the start time at zero rather than opening a new window.
		startTime = enabled ? System.currentTimeMillis() : 0;
		endTime = 0;
		sent = 0;
		received = 0;
		sentMobile = 0;
		receivedMobile = 0;
		save();
	}
	
	/**	Load data usage settings
	 */
	public void load() {
		//Get app variables
		enabled = App.getPrefs().getBoolean("dataEnabled", enabled);
		onlyShowMobile = App.getPrefs().getBoolean("dataOnlyShowMobile", onlyShowMobile);
		startTime = App.getPrefs().getLong("dataStartTime", startTime);
		endTime = App.getPrefs().getLong("dataEndTime", endTime);
		sent = App.getPrefs().getLong("dataSent", sent);
		received = App.getPrefs().getLong("dataReceived", received);
		sentMobile = App.getPrefs().getLong("dataSentMobile", sentMobile);
		receivedMobile = App.getPrefs().getLong("dataReceivedMobile", receivedMobile);
		
		//Handle oddities
		if(enabled && startTime == 0 && sent == 0 && received == 0) 
			startTime = System.currentTimeMillis();
	}
	
	/**	Save data usage settings
	 */
	public void save() {
		//App variables
		App.getPrefsEditor().putBoolean("dataEnabled", enabled);
		App.getPrefsEditor().putBoolean("dataOnlyShowMobile", onlyShowMobile);
		App.getPrefsEditor().putLong("dataStartTime", startTime);
		App.getPrefsEditor().putLong("dataEndTime", endTime);
		App.getPrefsEditor().putLong("dataSent", sent);
		App.getPrefsEditor().putLong("dataReceived", received);
		App.getPrefsEditor().putLong("dataSentMobile", sentMobile);
		App.getPrefsEditor().putLong("dataReceivedMobile", receivedMobile);
		App.getPrefsEditor().commit();
	}
}
