/*
 * Registers the contacts sync account, optionally requests a sync, then enables or disables the
 * given component so that it is on only while both contact sync and contact editing are enabled.
 */
package com.zendefen.BetterYouMailPro;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

final class ComponentToggler implements Runnable
{
	final boolean forceSync;
	final boolean notifyUser;
	final Context context;
	final ComponentName component;

	ComponentToggler(boolean forceSync, boolean notifyUser, Context context, ComponentName component)
	{
		this.forceSync = forceSync;
		this.notifyUser = notifyUser;
		this.context = context;
		this.component = component;
	}

	@Override
	public void run()
	{
		try
		{
			// Settings last saved by a version number below 700 ask addAccount to try an upgrade.
			boolean tryUpgrade = App.settings.lastVersion<700;
			// The result overwrites enableContactsSync; if addAccount throws, the previous value
			// stays and still drives the component check below.
			App.settings.enableContactsSync = App.contactSyncer.addAccount(App.settings.userId, tryUpgrade);
			if(forceSync&&App.settings.enableContactsSync) App.contactSyncer.requestSync(App.settings.userId, notifyUser);
		}
		catch(Exception ex)
		{
			AppLogger.logException("BetterYouMail", ex);
		}

		if(App.settings.enableContactsSync&&App.settings.enableContactsEdit)
		{
			// DONT_KILL_APP keeps the running process alive while the component state changes.
			context.getPackageManager().setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		}
		else context.getPackageManager().setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	}
}
