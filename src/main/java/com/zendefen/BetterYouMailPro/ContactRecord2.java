/*
 * Holds how a contact's calls are handled (id, type, action, greeting), with every value kept as a
 * string. getField and setField give name-based access: reads trim their result and blank writes
 * become "". The numeric actionType indexes ACTION_OPTIONS, which getActionOptions filters for
 * display and getActionName resolves. isSameValue compares two values after trimming and treats
 * null and blank as equal.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

class ContactRecord2
{
    static final String NO_VALUE = null;
    /**
     * The position in this array is the numeric actionType: getActionName indexes the unfiltered
     * list with the parsed value, so "2" resolves to the prompt option.
     */
    private static final String ACTION_OPTIONS[] = {
        "Allow To Leave Msg", "Don't Allow To Leave Msg", "Prompt Caller To Enter Ph#"
    };
    public String actionType;
    public String contactType;
    String createTime;
    public String greetingId;
    public String greetingName;
    public String id;
    public String lastUpdateTime;
    public UploadResult uploadResult;

    /**
     * With these defaults hasId and hasContactType both return false.
     */
    ContactRecord2()
    {
        uploadResult = null;
        id = "";
        contactType = "0";
        actionType = "0";
        greetingId = "0";
        greetingName = "Default";
        createTime = "";
        lastUpdateTime = "";
        uploadResult = null;
    }

    /**
     * The prompt option is removed only when flag is false and the record is not already on action
     * "2", so an existing choice stays listed. For example, flag false with actionType "1" gives
     * two options.
     */
    public String[] getActionOptions(boolean flag)
    {
        ArrayList arraylist = new ArrayList(Arrays.asList(ACTION_OPTIONS));
        if(!flag && !"2".equals(actionType))
            arraylist.remove("Prompt Caller To Enter Ph#");
        return (String[])arraylist.toArray(new String[arraylist.size()]);
    }

    /**
     * A null or non-numeric actionType makes parseInt throw, and that case yields 0.
     */
    public int getActionType()
    {
        int i;
        try
        {
            i = Integer.parseInt(actionType);
        }
        catch(Exception exception)
        {
            i = 0;
        }
        return i;
    }

    public boolean hasContactType()
    {
        boolean flag;
        if(contactType != null && !"0".equals(contactType))
            flag = true;
        else
            flag = false;
        return flag;
    }

    public boolean hasId()
    {
        return !TextUtils.isEmpty(id);
    }

    /**
     * Trims both sides and treats null, empty and whitespace-only as the same empty value. For
     * example, " 5 " matches "5" and null matches "  ", but null does not match "x".
     */
    public static boolean isSameValue(String s, String s1)
    {
        return compareValues(s, s1, false);
    }

    /**
     * With flag true the values are lowercased in the default locale but not trimmed; isSameValue
     * always passes false.
     */
    private static boolean compareValues(String s, String s1, boolean flag)
    {
        boolean flag2;
        String s2;
        String s3;
        boolean flag1;
        if(s == null)
            s2 = null;
        else
        if(flag)
        {
            s2 = s.toLowerCase(Locale.getDefault());
        } else
        {
            s2 = s.trim();
        }
        if(s1 == null)
        {
            s3 = null;
        } else
        {
            if(flag)
                s3 = s1.toLowerCase(Locale.getDefault());
            else
                s3 = s1.trim();
        }

        flag1 = TextUtils.isEmpty(s2);
        flag2 = false;
        // Reached when at least one side is non-empty; if only one side is, neither return fires
        // and flag2 stays false.
        if(!flag1  || ! TextUtils.isEmpty(s3))
        {
	        if(!TextUtils.isEmpty(s2) && !TextUtils.isEmpty(s3))
	        {
	            return s2.equals(s3);
	        }
        } else {
        	flag2 = true;
        }
        
        return flag2;
    }

    /**
     * An unknown or empty name gives "" instead of null. Every result is trimmed, so a stored " x
     * " reads back as "x".
     */
    protected String getField(String s)
    {
        String s1;
        if(!TextUtils.isEmpty(s))
        {
            if(s.equals("id"))
            {
                s1 = id;
            } else
            if(s.equals("createTime"))
            {
                s1 = createTime;
            } else
            {
                if(s.equals("lastUpdateTime"))
                    s1 = lastUpdateTime;
                else
                if(s.equals("contactType"))
                    s1 = contactType;
                else
                if(s.equals("actionType"))
                    s1 = actionType;
                else
                if(s.equals("greetingId"))
                    s1 = greetingId;
                else
                if(s.equals("greetingName"))
                    s1 = greetingName;
                else
                    s1 = NO_VALUE;
            }
        } else
        {
            s1 = NO_VALUE;
        }

        if(s1 == null)
            s1 = "";
        
        return s1.trim();
    }

    /**
     * A blank value is stored as "", while a non-blank value is stored untrimmed. The method
     * returns false for an empty or unknown name.
     */
    protected boolean setField(String s, String s1)
    {
        if(!TextUtils.isEmpty(s)) {
        	boolean flag = true;
	        
	        if(s1 == null || s1.trim().length() == 0)
	            s1 = "";
	        
	        if(s.equals("id"))
	            id = s1;
	        else if(s.equals("createTime"))
	            createTime = s1;
	        else if(s.equals("lastUpdateTime"))
	            lastUpdateTime = s1;
	        else if(s.equals("contactType"))
	            contactType = s1;
	        else if(s.equals("actionType"))
	            actionType = s1;
	        else if(s.equals("greetingId"))
	            greetingId = s1;
	        else if(s.equals("greetingName"))
	            greetingName = s1;
	        else
	            flag = false;
	        
	        return flag;
        } else {
        	return false;
        }
    }

	/**
	 * A non-numeric, negative or too-large actionType (such as "7") makes indexing throw. In that
	 * case actionType is reset to "0" as a side effect and the first option is returned.
	 */
	public String getActionName() {
		String actionName = null;
		String[] actionNames = getActionOptions(true);
		try {
			actionName = actionNames[Integer.parseInt(actionType)];
		} catch (Exception e) {
			actionType = "0";
			actionName = actionNames[0];
		}
		
		return actionName;
	}

}
