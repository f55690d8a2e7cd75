package com.zendefen.BetterYouMailPro;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** J1 process start, J2 launching the main list. */
public class AppStartTest extends AppTestBase
{
	@Test
	public void processStartCreatesTheSharedObjects()
	{
		assertSame(app, app.getApplicationContext());
		assertNotNull(App.settings);
		assertNotNull(App.messageQueue);
		assertNotNull(App.messageStore);
		assertNotNull(App.notificationHelper);
		assertNotNull(App.audio);
		assertNotNull(App.dataStore);
	}

	@Test
	public void launcherOpensTheMainList()
	{
		licencePassed();
		logIn();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<BetterYouMail> c = Robolectric.buildActivity(BetterYouMail.class, launch).setup();
		idle();
		assertSame(c.get(), App.mainActivity);
		assertTrue(c.get().getWindow().getDecorView().isShown());
	}
}
