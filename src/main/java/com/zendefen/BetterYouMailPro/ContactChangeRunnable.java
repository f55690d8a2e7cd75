/*
 * Queues changed contacts for photo fetching: each contact with an aggregate id is added to the
 * shared list cache, and the photo service is started whenever that cache holds anything.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

final class ContactChangeRunnable implements Runnable
{
	final ArrayList contacts;
	final Context context;

	ContactChangeRunnable(ArrayList contacts, Context context)
	{
		this.contacts = contacts;
		this.context = context;
	}

	@Override
	public void run()
	{
		for(YouMailContact contact : (ArrayList<YouMailContact>)contacts)
		{
			if(contact!=null&&!TextUtils.isEmpty(contact.aggregateId))
			{
				// Unlike the photo checkers, no contains check is made here, so a repeated
				// aggregate id is added again.
				App.listCache.add(contact.aggregateId+";;;-");
			}
		}
		AppLogger.logMessage("BetterYouMail", "-------------- Checking Changed Contacts ("+App.listCache.size()+")");

		// Tests the whole cache, so entries left from earlier runs also start the service.
		if(App.listCache.size()>0)
		{
			Intent intent = new Intent(context, ContactPhotoService.class);
			intent.setAction("com.zendefen.BetterYouMailPro.FETCH_PHOTO");
			context.startService(intent);
		}
	}
}
