/*
 * Reapplies the voicemail provider setting on the app, using the current call-log sync flag.
 */
package com.zendefen.BetterYouMailPro;

class ConfigRefresher implements Runnable
{
	final App app;

	ConfigRefresher(App app)
	{
		this.app = app;
	}

	@Override
	public void run()
	{
		App.setVoicemailProvider(app, App.settings.enableCallLogSync);
	}
}
