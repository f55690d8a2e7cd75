/*
 * Maps a carrier id string to its display name through two parallel 37-entry arrays, where the id
 * at index i belongs to the name at index i.
 */
package com.zendefen.BetterYouMailPro;

public class CarrierLookup {
	public static final String[] carrierNames = new String[]{"Verizon Wireless", "AT&T", "Sprint", "T-Mobile", "Alltel", "Bell Mobility", "Big Sky Mobile", "Blue Wireless", "BlueGrass Cellular", "Boost Mobile", "Cellular 29", "Cellular One", "Cellular South", "Centennial Wireless", "ClearWire", "Cricket", "DOCOMO USA Wireless", "Edge Wireless", "Fido", "GCI (CDMA)", "GCI (GSM)", "Immix", "iSmart", "Land Line", "Lynx Wireless", "Metro PCS", "Mobilicity", "nTelos", "NW Missouri Wireless", "Plateau Wireless", "Rogers AT&T", "Telus Mobility", "US Cellular", "Viaero", "VoicePulse", "Wind Mobile", "Windy City Cellular"};
	/**
	 * The order must stay aligned with carrierNames; "8405" appears at index 6 and again at index
	 * 22.
	 */
	public static final String[] carrierIds = new String[]{"11", "1", "4", "5", "87", "80", "8405", "8406", "8407", "2", "8300", "8408", "114", "8414", "8500", "40", "8501", "101", "138", "8410", "8411", "8400", "8405", "9000", "8100", "516", "654", "555", "8200", "8000", "75", "70", "56", "8412", "8409", "653", "8413"};

	public CarrierLookup() {
	}

	/**
	 * Linear search with exact string equality in which the first match wins, so "8405" returns
	 * the name at index 6. Null, empty or unknown ids return "".
	 */
	public static String nameForId(String id) {
		if (id != null && id.length() > 0) {
			for (int i = 0; i < carrierIds.length; ++i) {
				if (carrierIds[i].equals(id)) {
					return carrierNames[i];
				}
			}
		}

		return "";
	}
}
