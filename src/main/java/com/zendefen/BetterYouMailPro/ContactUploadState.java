/*
 * Tracks one contact-upload run: its start and end times and its total, processed and uploaded
 * counts, kept in preferences, while numFailed lives in memory only. The constructor loads the
 * stored values, reset zeros them in memory, and saveSettings commits them.
 */
package com.zendefen.BetterYouMailPro;

public class ContactUploadState
{
	final AppSettings settings;
	public long uploadStartTime;
	public long uploadEndTime;
	public int numTotal;
	public int numProcessed;
	public int numUploaded;
	public int numFailed;	// not stored; counts failed uploads of the current run

	public ContactUploadState(AppSettings settings)
	{
		this.settings = settings;
		loadSettings();		
	}

	public void loadSettings()
	{
		uploadStartTime = App.getPrefs().getLong("contactUploadStartTime", 0);
		uploadEndTime = App.getPrefs().getLong("contactUploadEndTime", 0);
		numTotal = App.getPrefs().getInt("contactUploadNumTotal", 0);
		numUploaded = App.getPrefs().getInt("contactUploadNumUploaded", 0);
		numProcessed = App.getPrefs().getInt("contactUploadNumProcessed", 0);
	}

	/**
	 * Clears memory only; the stored entries keep their old values until saveSettings runs.
	 */
	public void reset()
	{
		uploadStartTime = 0;
		uploadEndTime = 0;
		numTotal = 0;
		numUploaded = 0;
		numProcessed = 0;
		numFailed = 0;
	}
	
	public void saveSettings()
	{
		App.getPrefsEditor().putLong("contactUploadStartTime", uploadStartTime);
		App.getPrefsEditor().putLong("contactUploadEndTime", uploadEndTime);
		App.getPrefsEditor().putInt("contactUploadNumTotal", numTotal);
		App.getPrefsEditor().putInt("contactUploadNumUploaded", numUploaded);
		App.getPrefsEditor().putInt("contactUploadNumProcessed", numProcessed);

		App.getPrefsEditor().commit();		
	}
	
	@Override
	public String toString()
	{
		// Times go through DateFormatter.formatTimestamp with a null second argument, one value
		// per line; numFailed is not included.
		return "startTime=" + DateFormatter.formatTimestamp(uploadStartTime, null) + "\nendTime=" + DateFormatter.formatTimestamp(uploadEndTime, null) + "\n" +
			"numTotal=" + numTotal + "\nnumUploaded=" + numUploaded + "\nnumProcessed=" + numProcessed;
	}
}
