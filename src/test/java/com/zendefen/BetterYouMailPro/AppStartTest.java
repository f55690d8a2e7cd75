package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.os.Process;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Process start, launching the main list, whether setup is needed, intents into the main list, exit. */
public class AppStartTest extends AppTestBase
{
	@Test
	@Config(application = App.class)
	public void processStartCreatesTheSharedObjects()
	{
		assertSame(App.class, app.getClass());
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

	@Test
	public void mainListWithoutLoginOpensSetup()
	{
		licencePassed();
		BetterYouMail main = Robolectric.buildActivity(BetterYouMail.class).setup().get();
		idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(BetterYouMailSetup.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void setupShowsTheChooserOnlyWhenALoginIsNeeded()
	{
		licencePassed();
		BetterYouMailSetup setup = Robolectric.buildActivity(BetterYouMailSetup.class).setup().get();
		idle();
		assertFalse(setup.isFinishing());
		assertEquals(View.VISIBLE, setup.findViewById(R.id.btn_existing_acct).getVisibility());

		logIn();
		setup = Robolectric.buildActivity(BetterYouMailSetup.class).setup().get();
		assertTrue(setup.isFinishing());
	}

	@Test
	public void displayErrorIntentShowsTheServerError()
	{
		licencePassed();
		logIn();
		Intent intent = new Intent("com.zendefen.BetteryouMail.DISPLAY_ERROR").setClass(app, BetterYouMail.class);
		Robolectric.buildActivity(BetterYouMail.class, intent).setup();
		idle();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void shutdownClosesTheScreensAndEndsTheProcess()
	{
		licencePassed();
		logIn();
		BetterYouMail main = Robolectric.buildActivity(BetterYouMail.class).setup().get();
		App.shutdown(true);
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
