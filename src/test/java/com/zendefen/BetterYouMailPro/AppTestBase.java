package com.zendefen.BetterYouMailPro;

import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stub.server.VoicemailServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the stand-in voicemail server on loopback (seeded anew for each test, the app
 * pointed at it through the bym.apiHost setting), then the app installed and started as the system
 * starts it (Install), in the state that a passed licence check leaves (LicensedApp); a test of
 * the licence check itself runs the app's own class with @Config(application = App.class).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LicensedApp.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTestBase
{
	protected static VoicemailServer server;
	protected App app;

	@BeforeClass
	public static void startServer() throws IOException
	{
		if(server==null)
		{
			server = new VoicemailServer();
			server.start(0);
		}
		System.setProperty("bym.apiHost", server.url());
	}

	@Before
	public void startApp() throws Exception
	{
		server.reset();
		server.seedDemo();
		app = Install.install();
	}

	/** The state that a passed licence check leaves (LicenseCallback.a): set by test code only. */
	protected static void licencePassed()
	{
		App.settings.authEnd = System.currentTimeMillis();
		App.restartPending = false;
	}

	/** Logs in to the seeded mailbox through the client, as the setup screen's login does. */
	protected static void logIn()
	{
		App.messageQueue.login(VoicemailServer.DEMO_PHONE, VoicemailServer.DEMO_PIN);
	}

	/** Contact sync on, the sync account added and synced once, as the contacts tests leave it. */
	protected android.accounts.Account syncContacts()
	{
		App.settings.userId = VoicemailServer.DEMO_PHONE;
		App.settings.enableContactsSync = true;
		App.settings.enableContactsEdit = true;
		App.contactSyncer = new ContactSyncer(app);
		org.junit.Assert.assertTrue(App.contactSyncer.addAccount(VoicemailServer.DEMO_PHONE, false));
		android.accounts.Account a = App.contactSyncer.buildAccount(VoicemailServer.DEMO_PHONE);
		new SyncAdapter(app).onPerformSync(a, new android.os.Bundle(), android.provider.ContactsContract.AUTHORITY, null, new android.content.SyncResult());
		return a;
	}

	/** A Bluetooth headset connects, as the system reports it: the device, then its broadcast. */
	protected void connectHeadset()
	{
		android.bluetooth.BluetoothAdapter bt = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
		shadowOf(bt).setEnabled(true);
		android.bluetooth.BluetoothHeadset headset = org.robolectric.shadow.api.Shadow.newInstanceOf(android.bluetooth.BluetoothHeadset.class);
		shadowOf(headset).addConnectedDevice(bt.getRemoteDevice("00:11:22:33:44:55"));
		App.audio.btHeadset = headset;
		app.sendBroadcast(new android.content.Intent("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")
			.putExtra("android.bluetooth.profile.extra.STATE", android.bluetooth.BluetoothProfile.STATE_CONNECTED));
	}

	/** Runs what the main looper has due now. */
	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to 10 s for a background result, running the main looper meanwhile. */
	protected static boolean waitUntil(BooleanSupplier done) throws InterruptedException
	{
		return waitUntil(done, 10000);
	}

	/** Waits up to ms for a background result, running the main looper meanwhile. */
	protected static boolean waitUntil(BooleanSupplier done, long ms) throws InterruptedException
	{
		for(long end = System.currentTimeMillis()+ms; System.currentTimeMillis()<end; Thread.sleep(50))
		{
			idle();
			if(done.getAsBoolean()) return true;
		}
		return false;
	}

	/** Like waitUntil, but runs at most 1,000 main-thread tasks: a loop on the main thread fails it instead of hanging. */
	protected static boolean settles(BooleanSupplier done) throws InterruptedException
	{
		org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
		int tasks = 0;
		for(long end = System.currentTimeMillis()+10000; System.currentTimeMillis()<end; Thread.sleep(50))
		{
			for(; !main.isIdle(); tasks++)
				if(tasks==1000) return false;
				else main.runOneTask();
			if(done.getAsBoolean()) return true;
		}
		return false;
	}

	/** Taps the one row with this text in a contact card and returns the intent that the tap starts. */
	protected static android.content.Intent tapCard(android.app.Activity activity, android.view.View card, String text)
	{
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
		card.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		org.junit.Assert.assertEquals(text, 1, found.size());
		found.get(0).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}
}
