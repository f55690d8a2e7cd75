package com.zendefen.BetterYouMailPro;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.Callable;

import stub.server.VoicemailServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setup screen and start-up gates. */
public class SetupTest extends AppTestBase
{
	BetterYouMailSetup setup;

	/** Waits (idling the main looper) until the condition holds; fails after 30 s (a refused connection is retried for about 12 s). */
	static void waitFor(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis()+30000;
		while(true)
		{
			idle();
			if(condition.call()) return;
			assertTrue("timed out", System.currentTimeMillis()<end);
			Thread.sleep(50);
		}
	}

	/** Lets the start-up worker get past its auth step (it clears the auth once at start). */
	static void workerStarted() throws Exception
	{
		App.restartPending = false; // as in a new process (the field is static)
		waitFor(() -> App.messageQueue.auth.worker!=null);
	}

	void openSetup() throws Exception
	{
		// App keeps one preferences editor in a static field; a new test has new preferences
		java.lang.reflect.Field editor = App.class.getDeclaredField("prefsEditor");
		editor.setAccessible(true);
		editor.set(null, null);
		licencePassed();
		workerStarted();
		setup = Robolectric.buildActivity(BetterYouMailSetup.class).setup().get();
		idle();
	}

	View view(int id)
	{
		return setup.findViewById(id);
	}

	void click(int id)
	{
		view(id).performClick();
		idle();
	}

	static Dialog dialog()
	{
		return ShadowDialog.getLatestDialog();
	}

	static String dialogText(int id)
	{
		return ((TextView)dialog().findViewById(id)).getText().toString();
	}

	static void dialogClick(int id)
	{
		dialog().findViewById(id).performClick();
		idle();
	}

	/** Waits for the result dialog that follows the progress dialog of a background task. */
	static void waitForResult() throws Exception
	{
		waitFor(() -> dialog()!=null&&!(dialog() instanceof ProgressDialog)&&dialog().isShowing());
	}

	void logInWith(String phone, String pin) throws Exception
	{
		click(R.id.btn_existing_acct);
		((EditText)view(R.id.editPh)).setText(phone);
		((EditText)view(R.id.editPin)).setText(pin);
		click(R.id.btn_positive);
	}

	void fillCreateForm(String phone)
	{
		click(R.id.btn_create_acct);
		((Spinner)view(R.id.spin_carrier)).setSelection(2);
		((Spinner)view(R.id.spin_tz)).setSelection(4);
		((EditText)view(R.id.firstName)).setText("Ann");
		((EditText)view(R.id.lastName)).setText("Lee");
		((EditText)view(R.id.emailAddr)).setText("ann@example.com");
		((EditText)view(R.id.newPh)).setText(phone);
		((EditText)view(R.id.newPin)).setText("9876");
	}

	static Intent nextStarted(Context ctx)
	{
		return shadowOf((android.app.Application)ctx.getApplicationContext()).getNextStartedActivity();
	}

	static boolean notified(int id)
	{
		NotificationManager nm = (NotificationManager)App.messageQueue.context.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id)!=null;
	}

	// ---------------------------------------------------------------- jobs

	@Test
	@Config(application = App.class)
	public void licenceCheckRunsAndTheRefusalLeadsToTheLicenceError() throws Exception
	{
		workerStarted();
		logIn();
		idle();
		// the worker started by App waits for a connection, sleeps 10 s and asks the (refusing) checker
		waitFor(() -> App.restartPending);
		waitFor(() -> notified(54444));
		assertEquals(0, App.settings.authEnd);
		assertTrue(App.settings.authStart>0);
		assertEquals("Unable To Verify License", App.messageQueue.client.getStatus().message);
		assertFalse(App.messageQueue.isLoggedIn());
		Intent intent = nextStarted(app);
		assertEquals(BetterYouMailSetup.class.getName(), intent.getComponent().getClassName());
		setup = Robolectric.buildActivity(BetterYouMailSetup.class, intent).setup().get();
		idle();
		assertEquals("Better YouMail License Error", dialogText(R.id.title));
		assertTrue(dialogText(R.id.message).startsWith("There was an error verifying your license."));
		assertEquals(View.GONE, view(R.id.main_layout).getVisibility());
		dialogClick(R.id.btn_positive);
		assertTrue(setup.isFinishing());
	}

	@Test
	@Config(application = App.class)
	public void mainListSendsARefusedLicenceToTheSetupError() throws Exception
	{
		workerStarted();
		logIn();
		idle();
		waitFor(() -> App.restartPending);
		waitFor(() -> nextStarted(app)!=null);
		mainListIsGated();
	}

	/** Opens the main list from the launcher: within 15 s it must send the user to setup, which shows the licence error. */
	void mainListIsGated() throws Exception
	{
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		BetterYouMail main = Robolectric.buildActivity(BetterYouMail.class, launch).setup().get();
		Intent intent = null;
		for(long end = System.currentTimeMillis()+15000; intent==null&&System.currentTimeMillis()<end; Thread.sleep(50))
		{
			idle();
			intent = nextStarted(main);
		}
		assertNotNull(intent);
		assertEquals(BetterYouMailSetup.class.getName(), intent.getComponent().getClassName());
		setup = Robolectric.buildActivity(BetterYouMailSetup.class, intent).setup().get();
		idle();
		assertEquals("Better YouMail License Error", dialogText(R.id.title));
	}

	@Test
	@Config(application = App.class)
	public void firstRunLoginAndALaterRestartRunTheCheckOnceTheServerAnswers() throws Exception
	{
		// first run: the start-up worker asks before any server connection, and that refusal is set aside
		Install.worker(app).join(30000);
		assertFalse(App.restartPending);
		setup = Robolectric.buildActivity(BetterYouMailSetup.class).setup().get();
		idle();
		logInWith(VoicemailServer.DEMO_PHONE, VoicemailServer.DEMO_PIN);
		waitFor(() -> App.restartPending);
		waitFor(() -> nextStarted(app)!=null);
		mainListIsGated();
		// the process starts again with the saved login, and nothing reaches the server in the start-up worker's wait
		Install.restart(app);
		Thread.sleep(13000);
		assertFalse(App.restartPending);
		mainListIsGated();
	}

	@Test
	@Config(application = App.class)
	public void renewalAfterARefusalLeavesTheMainListGated() throws Exception
	{
		workerStarted();
		logIn();
		idle();
		Install.worker(app).join(30000);
		assertTrue(App.restartPending);
		waitFor(() -> nextStarted(app)!=null);
		AuthStatus refused = App.messageQueue.authStatus;
		long asked = App.settings.authStart;
		app.sendBroadcast(new Intent("com.zendefen.BetteryouMail.CHECK_NEW_MSG"));
		// the restarted worker renews the authorization before it asks the checker again
		waitFor(() -> App.messageQueue.authStatus!=refused&&App.messageQueue.authStatus.hasCredential());
		mainListIsGated();
		assertEquals("gated before the checker was asked again", asked, App.settings.authStart);
	}

	@Test
	public void mainListWithoutLoginPostsTheLoginErrorAndOpensSetup() throws Exception
	{
		licencePassed();
		workerStarted();
		BetterYouMail main = Robolectric.buildActivity(BetterYouMail.class).setup().get();
		waitFor(() -> notified(54444));
		Intent intent = null;
		for(Intent i; (i = nextStarted(main))!=null; )
			if(i.getComponent()!=null&&i.getComponent().getClassName().equals(BetterYouMailSetup.class.getName())) intent = i;
		assertNotNull(intent);
		setup = Robolectric.buildActivity(BetterYouMailSetup.class, intent).setup().get();
		idle();
		assertNotNull(view(R.id.btn_create_acct));
	}

	@Test
	public void signingCheckRunsWithoutClosingSetup() throws Exception
	{
		ShadowProcess.clearKilledProcesses();
		openSetup();
		// the package has no signatures here: the check's own catch logs it, nothing is shut down
		assertFalse(setup.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void chooserOpensTheCreateAndLoginForms() throws Exception
	{
		openSetup();
		assertEquals(View.GONE, view(R.id.btn_positive).getVisibility());
		click(R.id.btn_create_acct);
		assertNotNull(view(R.id.spin_carrier));
		assertEquals("Create", ((TextView)view(R.id.btn_positive)).getText().toString());
		click(R.id.btn_negative);
		click(R.id.btn_existing_acct);
		assertNotNull(view(R.id.editPin));
		assertEquals("Log In", ((TextView)view(R.id.btn_positive)).getText().toString());
		click(R.id.btn_negative);
		assertNotNull(view(R.id.btn_create_acct));
	}

	@Test
	public void loginSavesCredentialsAndOffersForwarding() throws Exception
	{
		openSetup();
		logInWith("(555) 123-4567", VoicemailServer.DEMO_PIN);
		waitForResult();
		assertEquals(VoicemailServer.DEMO_PHONE, App.settings.userId);
		assertEquals(VoicemailServer.DEMO_PIN, App.settings.getPassword());
		assertTrue(App.settings.verifiedAuth);
		assertTrue(App.getPrefs().getBoolean("verifiedAuth", false));
		assertTrue(App.messageQueue.isLoggedIn());
		assertTrue(dialogText(R.id.message).startsWith("You are now logged into your YouMail account"));
		if(View.VISIBLE==dialog().findViewById(R.id.btn_negative).getVisibility())
		{
			// telephony present: yes opens forwarding in the settings
			dialogClick(R.id.btn_positive);
			Intent intent = nextStarted(setup);
			assertEquals(BetterYouMailSettings.class.getName(), intent.getComponent().getClassName());
			assertEquals("com.zendefen.BetterYoumail.ACTIVATE_FORWARDING", intent.getAction());
		}
		else
		{
			dialogClick(R.id.btn_positive);
			assertEquals(BetterYouMail.class.getName(), nextStarted(setup).getComponent().getClassName());
		}
		assertTrue(setup.isFinishing());
	}

	@Test
	public void decliningForwardingOpensTheMainList() throws Exception
	{
		openSetup();
		logInWith(VoicemailServer.DEMO_PHONE, VoicemailServer.DEMO_PIN);
		waitForResult();
		dialogClick(dialog().findViewById(R.id.btn_negative).getVisibility()==View.VISIBLE ? R.id.btn_negative : R.id.btn_positive);
		assertEquals(BetterYouMail.class.getName(), nextStarted(setup).getComponent().getClassName());
		assertTrue(App.listChanged);
		assertTrue(setup.isFinishing());
	}

	@Test
	public void wrongPinShowsTheLoginErrorAndClearsTheLogin() throws Exception
	{
		openSetup();
		logInWith(VoicemailServer.DEMO_PHONE, "9999");
		waitForResult();
		assertEquals("Login Error", dialogText(R.id.title));
		assertFalse(App.settings.verifiedAuth);
		assertEquals("", App.settings.getPassword());
		assertFalse(App.messageQueue.isLoggedIn());
	}

	@Test
	public void serverOutageOffersContactOrClose() throws Exception
	{
		openSetup();
		server.failNext("/authenticate", 503, 100);
		logInWith(VoicemailServer.DEMO_PHONE, VoicemailServer.DEMO_PIN);
		waitForResult();
		assertEquals("YouMail Server Error", dialogText(R.id.title));
		dialogClick(R.id.btn_positive);
		Intent mail = shadowOf(setup).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("BetterYouMail Server Error", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		server.failNext("/authenticate", 404, 100);
		click(R.id.btn_positive);
		waitForResult();
		assertEquals("YouMail Server Error", dialogText(R.id.title));
		dialogClick(R.id.btn_negative);
		assertTrue(setup.isFinishing());
	}

	@Test
	public void createAccountCreatesItOnTheServer() throws Exception
	{
		openSetup();
		fillCreateForm("212-555-0100");
		click(R.id.btn_positive);
		waitForResult();
		VoicemailServer.Account a = server.accounts.get("2125550100");
		assertNotNull(a);
		assertEquals("9876", a.pin);
		assertEquals(CarrierLookup.carrierIds[1], a.info.get("carrierId"));
		assertEquals(TimeZoneNames.timeZoneIds[3], a.info.get("tzCode"));
		assertEquals("Ann", a.info.get("firstName"));
		assertEquals("2125550100", App.settings.userId);
		assertTrue(dialogText(R.id.message).startsWith("Your new account has been created"));
		boolean offer = dialog().findViewById(R.id.btn_negative).getVisibility()==View.VISIBLE;
		dialogClick(offer ? R.id.btn_negative : R.id.btn_positive);
		assertEquals(BetterYouMail.class.getName(), nextStarted(setup).getComponent().getClassName());
		assertTrue(setup.isFinishing());
	}

	@Test
	public void existingNumberOffersTheLoginForm() throws Exception
	{
		openSetup();
		fillCreateForm(VoicemailServer.DEMO_PHONE);
		click(R.id.btn_positive);
		waitForResult();
		assertEquals("Account Already Exists", dialogText(R.id.title));
		assertEquals(VoicemailServer.DEMO_PIN, server.accounts.get(VoicemailServer.DEMO_PHONE).pin);
		dialogClick(R.id.btn_negative);
		assertNotNull(view(R.id.editPin));
	}

	@Test
	public void cancellingAFilledFormAsksAndReturnsToTheChooser() throws Exception
	{
		openSetup();
		fillCreateForm("2125550100");
		click(R.id.btn_negative);
		assertEquals("Are you sure that you want to stop creating a new account?", dialogText(R.id.message));
		dialogClick(R.id.btn_positive);
		assertNotNull(view(R.id.btn_create_acct));
		assertNull(view(R.id.spin_carrier));
	}

	@Test
	public void forgotPinOpensTheRecoveryPage() throws Exception
	{
		openSetup();
		click(R.id.btn_existing_acct);
		click(R.id.btn_reset_pin);
		Intent intent = nextStarted(setup);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().contains("passwordRecover"));
	}

	@Test
	public void closingWithoutLoginAsksThenShutsDown() throws Exception
	{
		ShadowProcess.clearKilledProcesses();
		openSetup();
		setup.onBackPressed();
		idle();
		assertFalse(setup.isFinishing());
		assertTrue(dialogText(R.id.message).startsWith("You cannot continue without a valid YouMail login."));
		dialogClick(R.id.btn_positive);
		assertTrue(setup.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(App.settings.verifiedAuth);
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void loginFormChecksItsFieldsBeforeSending() throws Exception
	{
		openSetup();
		logInWith("", VoicemailServer.DEMO_PIN);
		assertEquals("No Number Entered", dialogText(R.id.title));
		dialogClick(R.id.btn_positive);
		((EditText)view(R.id.editPh)).setText("555123456");
		click(R.id.btn_positive);
		assertEquals("Invalid Phone Number", dialogText(R.id.title));
		dialogClick(R.id.btn_positive);
		((EditText)view(R.id.editPh)).setText(VoicemailServer.DEMO_PHONE);
		((EditText)view(R.id.editPin)).setText("12a");
		click(R.id.btn_positive);
		assertEquals("Invalid Password", dialogText(R.id.title));
		assertEquals("12", ((EditText)view(R.id.editPin)).getText().toString());
		assertFalse(App.settings.hasCredentials());
	}

	@Test
	public void createFormListsEveryProblem() throws Exception
	{
		openSetup();
		click(R.id.btn_create_acct);
		((EditText)view(R.id.firstName)).setText("First Name");
		((EditText)view(R.id.emailAddr)).setText("ann@");
		click(R.id.btn_positive);
		assertEquals("The following errors were detected:", dialogText(R.id.title));
		String m = dialogText(R.id.message);
		for(String s : new String[] { "No carrier", "No Time Zone", "First name", "Last name", "Email", "10 digits", "PIN" })
			assertTrue(s, m.contains(s));
		assertEquals(1, server.accounts.size());
		// nothing entered: cancel goes back without asking
		dialogClick(R.id.btn_positive);
		((EditText)view(R.id.firstName)).setText(" ");
		((EditText)view(R.id.emailAddr)).setText("");
		click(R.id.btn_negative);
		assertNotNull(view(R.id.btn_create_acct));
	}

	@Test
	public void loginWithoutInternetKeepsTheStoredLogin() throws Exception
	{
		openSetup();
		App.settings.setCredentials(VoicemailServer.DEMO_PHONE, VoicemailServer.DEMO_PIN);
		// no network, and a client whose server does not answer
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager)setup.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		String[] hosts = YouMailApiClient.apiHosts;
		YouMailApiClient.apiHosts = new String[] { "http://127.0.0.1:1", "http://127.0.0.1:1" };
		try
		{
			App.messageQueue = new YouMailApiClient(app, "", "");
		}
		finally
		{
			YouMailApiClient.apiHosts = hosts;
		}
		logInWith(VoicemailServer.DEMO_PHONE, VoicemailServer.DEMO_PIN);
		waitForResult();
		assertEquals("No Internet Connection", dialogText(R.id.title));
		assertEquals(VoicemailServer.DEMO_PIN, App.settings.getPassword());
	}

	@Test
	public void closingWhenLoggedInJustFinishes() throws Exception
	{
		ShadowProcess.clearKilledProcesses();
		openSetup();
		logInWith(VoicemailServer.DEMO_PHONE, VoicemailServer.DEMO_PIN);
		waitForResult();
		// back out of the result dialog (not cancelable); the chooser's Close finishes at once
		setup.showChooser();
		click(R.id.btn_negative);
		assertTrue(setup.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}
}
