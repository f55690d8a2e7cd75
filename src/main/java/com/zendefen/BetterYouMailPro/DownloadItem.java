package com.zendefen.BetterYouMailPro;

/**	Class representing a queued download
 */
class DownloadItem {
	final DownloadQueue queue;
	
	public final String id;
	public String url;
	public boolean downloading;
	public double total, downloaded;
	
	public DownloadItem(final DownloadQueue queue, YouMailEntry e) {
		this.queue = queue;
		
		id = e.id;
		url = e.messageDataUrl;
		
		//Download info
		downloading = false;
		total = 0;
		downloaded = 0;
	}
	
	public DownloadItem(final DownloadQueue queue, YouMailGreeting g) {
		this.queue = queue;
		
		id = g.id;
		// A greeting with no URL gets one built from its id. A doubled "/mcs/mcs/" path is
		// collapsed to "/mcs/".
		url = g.dataUrl;
		
		//URL fix
		if(url == null || url.length() == 0)
			url = "http://www.youmail.com/mcs/greeting/greeting.do?id=" + id;
		else if(url.contains("/mcs/mcs/"))
			url = url.replace("/mcs/mcs/", "/mcs/");
		
		//Download info
		downloading = false;
		total = 0;
		downloaded = 0;
	}
	
	/**	Checks if this item has a non-zero total and that the downloaded amount has reached it
	 */
	public boolean isComplete() {
		// A fresh item (0 of 0) is not complete. The total must be known first.
		return total != 0 && downloaded >= total;
	}
}
