/*
 * Keeps a user's call-handling options as strings and reads or writes them by field name through
 * getSetting and setSetting. Flags hold "true" or "false", and the activity fields treat "0" as
 * off. Each medium field packs two switches into one code: call adds 1 and text adds 2. The
 * boolean helpers read and write these encodings directly. setEnabled(false) also clears the
 * dependent outbound, identity and medium options, and toString walks FIELD_NAMES (sorted by the
 * constructor) through getSetting.
 */
package com.zendefen.BetterYouMailPro;

import java.util.Arrays;

public class CallHandlingSettings {

    /**
     * Lists only the fields that toString reports, so customTextEnabledFlag, outboundCustomText
     * and includeFullLastName never appear in its output. The array belongs to each instance, and
     * each constructor sorts its own copy.
     */
    public final String FIELD_NAMES[] = {
        "availableFlag", 
        "askUnknownCallersForIdentity", 
        "outboundMedium", "inboundMedium", 
        "inboundMissed", "inboundVoicemail", 
        "outboundContactsMissed", "outboundContactsVoicemail", 
        "outboundNonContactsMissed", "outboundNonContactsVoicemail",
    };
    private String availableFlag;
    private String askUnknownCallersForIdentity;
    private String customTextEnabledFlag;
    private String outboundCustomText;
    private String includeFullLastName;
    private String inboundMedium; 
    private String inboundMissed; 
    private String inboundVoicemail;
    private String outboundMedium;
    private String outboundContactsMissed;
    private String outboundContactsVoicemail;
    private String outboundNonContactsMissed;
    private String outboundNonContactsVoicemail;

	/**
	 * Defaults leave every switch off: each flag is "false", every code is "0" and the custom text
	 * is empty.
	 */
	public CallHandlingSettings() {
		availableFlag = "false";
		askUnknownCallersForIdentity = "false";
		customTextEnabledFlag = "false";
		outboundCustomText = "";
		includeFullLastName = "false";
		
		inboundMedium = "0";
		inboundMissed = "0";
		inboundVoicemail = "0";
		outboundMedium = "0";
		outboundContactsMissed = "0";
		outboundContactsVoicemail = "0";
		outboundNonContactsMissed = "0";
		outboundNonContactsVoicemail = "0";
		
		// Sorting makes toString print the names in alphabetical order rather than the order
		// declared above.
		Arrays.sort(FIELD_NAMES);
	}

	/**
	 * Matching is exact and case-sensitive. A null, empty or unrecognised name returns null, which
	 * toString would print as "null".
	 */
	public String getSetting(String name) {
		String value = null;
		if (name != null && name.length() != 0) {
		    if(name.equals("availableFlag"))
		        value = availableFlag;
		    else if(name.equals("askUnknownCallersForIdentity"))
		        value = askUnknownCallersForIdentity;
		    else if(name.equals("customTextEnabledFlag"))
		        value = customTextEnabledFlag;
		    else if(name.equals("outboundCustomText"))
		        value = outboundCustomText;
		    else if(name.equals("includeFullLastName"))
		        value = includeFullLastName;
	        else if(name.equals("inboundMedium"))
                value = inboundMedium;
            else if(name.equals("inboundMissed"))
                value = inboundMissed;
            else if(name.equals("inboundVoicemail"))
                value = inboundVoicemail;
	        else if(name.equals("outboundMedium"))
	            value = outboundMedium;
	        else if(name.equals("outboundContactsMissed"))
	            value = outboundContactsMissed;
	        else if(name.equals("outboundContactsVoicemail"))
	            value = outboundContactsVoicemail;
	        else if(name.equals("outboundNonContactsMissed"))
	            value = outboundNonContactsMissed;
	        else if(name.equals("outboundNonContactsVoicemail"))
	            value = outboundNonContactsVoicemail;
		}
		return value;
	}

	/**
	 * Returns false and changes nothing when the name or value is null or empty, or when the name
	 * is unknown. Because empty values are refused, outboundCustomText cannot be cleared here.
	 * Values are not checked, so a code field can end up holding any non-empty text.
	 */
	public boolean setSetting(String name, String value) {
		boolean isOk = true;
		if (name != null && name.length() != 0 && value != null && value.length() != 0) {
            if (name.equals("availableFlag"))
                availableFlag = value;
            else if (name.equals("askUnknownCallersForIdentity"))
                askUnknownCallersForIdentity = value;
            else if (name.equals("customTextEnabledFlag"))
                customTextEnabledFlag = value;
            else if (name.equals("outboundCustomText"))
                outboundCustomText = value;
            else if (name.equals("includeFullLastName"))
                includeFullLastName = value;
			else if (name.equals("inboundMedium"))
				inboundMedium = value;
			else if (name.equals("inboundMissed"))
				inboundMissed = value;
			else if (name.equals("inboundVoicemail"))
				inboundVoicemail = value;
			else if (name.equals("outboundMedium"))
				outboundMedium = value;
			else if (name.equals("outboundContactsMissed"))
				outboundContactsMissed = value;
			else if (name.equals("outboundContactsVoicemail"))
				outboundContactsVoicemail = value;
			else if (name.equals("outboundNonContactsMissed"))
				outboundNonContactsMissed = value;
			else if (name.equals("outboundNonContactsVoicemail"))
				outboundNonContactsVoicemail = value;
			else
				isOk = false;
		} else {
			isOk = false;
		}
		
		return isOk;
	}

	/**
	 * Any value other than exactly "0" counts as active, so "00" or "false" would also report
	 * activity.
	 */
	public boolean hasInboundActivity() {
		return (!inboundMissed.equals("0") || !inboundVoicemail.equals("0"));
	}
	
	public boolean hasOutboundActivity() {
		return (!outboundContactsMissed.equals("0") ||
				!outboundContactsVoicemail.equals("0") ||
				!outboundNonContactsMissed.equals("0") ||
				!outboundNonContactsVoicemail.equals("0"));
	}
	
	public boolean hasOutboundMissed() {
		return (!outboundContactsMissed.equals("0") ||
				!outboundNonContactsMissed.equals("0"));
	}
	
	public boolean hasOutboundVoicemail() {
		return (!outboundContactsVoicemail.equals("0") ||
				!outboundNonContactsVoicemail.equals("0"));
	}
	
	/**
	 * Sets the contact and non-contact fields together, so hasOutboundMissed afterwards equals
	 * enabled.
	 */
	public void setOutboundMissed(boolean enabled) {
		outboundContactsMissed = enabled ? "1" : "0";
		outboundNonContactsMissed = enabled ? "1" : "0";
	}
	
	public void setOutboundVoicemail(boolean enabled) {
		outboundContactsVoicemail = enabled ? "1" : "0";
		outboundNonContactsVoicemail = enabled ? "1" : "0";
	}
	
	/**
	 * Encodes the pair as a bit sum: call gives 1 and text gives 2. For example, call with text
	 * gives "3", and text alone gives "2".
	 */
	void setInboundMedium(boolean inboundCallEnabled, boolean inboundTextEnabled) {
	    if(inboundCallEnabled) {
	        if(inboundTextEnabled) {
	            inboundMedium = "3";
	        } else {
	            inboundMedium = "1";
	        }
	    } else {
	        if(inboundTextEnabled) {
	            inboundMedium = "2";
	        } else {
	            inboundMedium = "0";
	        }
	    }
	}
	
	/**
	 * Reads the call bit of the outboundMedium code, which is set in "1" and "3".
	 */
	public boolean isOutboundCallEnabled() {
	    return outboundMedium.equals("1") 
	            || outboundMedium.equals("3");
	}
	
	public boolean isOutboundTextEnabled() {
        return outboundMedium.equals("2")
                || outboundMedium.equals("3");
    }
	
	public void setOutboundMedium(boolean outboundCallEnabled, boolean outboundTextEnabled) {
	    if(outboundCallEnabled) {
	        if(outboundTextEnabled) {
	            outboundMedium = "3";
	        } else {
	            outboundMedium = "1";
	        }
	    } else {
	        if(outboundTextEnabled) {
	            outboundMedium = "2";
	        } else {
	            outboundMedium = "0";
	        }
	    }
	    
	}

	public boolean isEnabled() {
		return availableFlag.equals("true");
	}
	
	/**
	 * Enabling only sets availableFlag and leaves the other options as they were. Disabling also
	 * clears the identity prompt, outbound missed and voicemail, and both media. The inbound
	 * missed and voicemail fields are untouched, so hasInboundActivity can still be true
	 * afterwards.
	 */
	public void setEnabled(boolean available) {
		if(available) {
			availableFlag = "true";
		} else {
			availableFlag = "false";
			askUnknownCallersForIdentity = "false";
			setOutboundMissed(false);
			setOutboundVoicemail(false);
			setInboundMedium(false, false);
			setOutboundMedium(false, false);
		}
	}
	
	/**
	 * Each entry is prefixed with a newline, so the result starts with "\n" and is "" only if
	 * FIELD_NAMES is empty.
	 */
	public String toString() {
		String result = "";
		for(String field : FIELD_NAMES) {
			result += "\n" + field + ": " + getSetting(field);
		}
		
		return result;
	}

}
