package com.zendefen.BetterYouMailPro;

import android.content.res.TypedArray;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Ordered list of digit-only OCN strings. An OCN's position picks its color, so the list never
 * holds more entries than there are colors.
 */
public class OcnList {
	//ClockUtil classes
    final AppSettings appState;
    
	@SuppressWarnings("rawtypes")
	private ArrayList list;
	private final int[] colorIds;
	
	/**	Constructor
	 */
	public OcnList(AppSettings cs) {
		appState = cs;
		
		//Get R.color references for color resource strings
		TypedArray colors = appState.context.getResources().obtainTypedArray(R.array.ocn_colors);
		// An array item that is not a resource gives id 0.
		colorIds = new int[colors.length()];
        for(int i=0; i<colors.length(); i++) {
            colorIds[i] = colors.getResourceId(i, 0);
        }
        colors.recycle();
	}
	
	/**	Load list
	 */
	@SuppressWarnings("unchecked")
	public void load() {
		// Before version 700 the list was stored serialized. It is read once here and rewritten as
		// CSV.
		if(appState.lastVersion < 700) {
			//Read old (serialized) list
			try{
				list = (ArrayList<String>)DataSizeFormatter.loadObject(appState.context, "ocnList", false);
			} catch(Exception e) {}
			if(list == null) list =  new ArrayList<String>();
			
			//Save new (csv) list
			save();
		} else {
			//Read new (csv) list
			String sList = App.getPrefs().getString("ocnList", null);
			if(TextUtils.isEmpty(sList))
				list = new ArrayList<String>();
			else
				list = new ArrayList<String>(Arrays.asList(sList.split(", ")));
		}
		
		//Handle odd case
		if(list == null) list = new ArrayList<String>();
	}
	
	/**	Save list
	 */
	@SuppressWarnings("rawtypes")
	public void save() {
		if(list == null || list.isEmpty()) {
			//Erase list
			App.getPrefsEditor().remove("ocnList");
		} else {
			//Save list as CSV
			App.getPrefsEditor().putString("ocnList", list.toString().replace("[", "").replace("]", ""));
		}
		App.getPrefsEditor().commit();
	}
	
	/**	Set the whole list; useful when restoring backups
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setList(ArrayList ocnList) {
		//Set list
		list = new ArrayList<String>();
		if(ocnList != null && !ocnList.isEmpty()) {
			for(String ocn : (ArrayList<String>)ocnList)
				add(ocn);
		}
	}
	
	/**	Get all OCNs
	 */
	@SuppressWarnings("rawtypes")
	public ArrayList getList() {
		return list;
	}
	
	/**	Add an OCN to the list
	 */
	public void add(String ocn) {
		// Once the list is as long as the color array, further adds are dropped without notice.
		// Duplicates are dropped after stripping.
		if(TextUtils.isEmpty(ocn) || list.size() >= colorIds.length) return;
		// Non-digits are stripped, e.g. "123-45" becomes "12345".
		ocn = ocn.replaceAll("\\D", "");
		if(ocn.length() > 0 && !list.contains(ocn))
			list.add(ocn);
	}
	
	/**	Remove an OCN from the list
	 */
	public void remove(String ocn) {
		if(ocn == null) return;
		ocn = ocn.replaceAll("\\D", "");
		if(ocn.length() > 0 && ocn.contains(ocn)) 
			list.remove(ocn);
	}
	
	/**	Get a color for an OCN
	 */
	public int getColor(String ocn) {
		// Colors follow list position, so removing an OCN changes the color of every one after it.
		// Unknown OCNs get transparent.
		if(ocn == null) return android.R.color.transparent;
		ocn = ocn.replaceAll("\\D", "");
		int i = list.indexOf(ocn);
		return i > -1 ? colorIds[i] : android.R.color.transparent;
	}
}
