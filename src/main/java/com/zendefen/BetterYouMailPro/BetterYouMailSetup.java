/*
 * Runs account setup: onCreate sets the theme, loads the stored phone and pin, compares a hash of
 * the package signature with an expected value (calling App.shutdown on mismatch) and creates the
 * shared API client if none exists. onResume shows a license error dialog when a restart is
 * pending or the license result reports a failure; otherwise, on the first resume, it shows the
 * chooser when a login is needed or finishes. The chooser, create form and existing-account form
 * each replace the single child of contentScroll and rebind the shared positive and negative
 * buttons. setupState is 0 before the first resume check, 1 after it and -1 after the license
 * dialog.
 */
package com.zendefen.BetterYouMailPro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Locale;

import signing.PackageInfoFetcher;

public class BetterYouMailSetup extends android.support.v7.app.AppCompatActivity {

   static final String logTag = null;

   private Button positiveButton;
   private Button negativeButton;
   ScrollView contentScroll;
   /**
    * phone and pin are read from settings in onCreate and used to fill the login form.
    */
   String pendingText = null, pin;
   String phone;
   ProgressDialog progressDialog = null;
   EditText newPhoneField, newPinField, firstNameField, lastNameField, emailField, editPhone, editPin;
   InputMethodManager inputMethodManager;
   private View mainLayout;
   boolean loginAttempted = false;
   /**
    * Keeps each onResume branch from repeating; onDestroy resets it to 0.
    */
   private int setupState = 0;
   private Handler handler;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Set before super.onCreate so the theme applies to the views created after it; appTheme
      // indexes DIM_THEME_IDS.
      setTheme(ThemeResources.DIM_THEME_IDS[App.settings.appTheme]);
      super.onCreate(savedInstanceState);

      App.setupActivity = this;
      AppLogger.logMessage(logTag, "bym setup: onCreate");
      setContentView(R.layout.setup);
      try {
         if (getWindow().peekDecorView() != null) {
            // Looked up by reflection because the flag is not part of the public API; a missing
            // field throws and the exception is ignored.
            Field field = android.view.WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
            getWindow().clearFlags(field.getInt(null));
         }
      } catch (Exception ignore) {
      }
      handler = new Handler();
      inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      App.updateScreenSize(this);
      setRequestedOrientation(App.getOrientation((Context) this));

      phone = App.settings.userId;
      pin = App.settings.getPassword();
      mainLayout = findViewById(R.id.main_layout);
      mainLayout.setBackgroundResource(App.dataStore.backgroundRes);

      ((TextView) findViewById(R.id.title)).setText("YouMail Account Setup");
      contentScroll = (ScrollView) findViewById(R.id.scroll_content);
      positiveButton = (Button) findViewById(R.id.btn_positive);
      negativeButton = (Button) findViewById(R.id.btn_negative);

      try {
         PackageManager packageManager = getPackageManager();
         String packageName = getPackageName();
         // Takes the first signing certificate, hashes the decimal text of its hashCode() with
         // App.sha1Hex and compares the result with the upper-cased constant. An exception here is
         // logged and setup goes on.
         PackageInfo packageInfo = PackageInfoFetcher.getPackageInfo(packageManager, packageName, PackageManager.GET_SIGNATURES);
         Signature signature = packageInfo.signatures[0];
         String signatureHash = "" + signature.hashCode();
         String computedHash = App.sha1Hex(signatureHash);
         if (!computedHash.equals("23d4b7d2636074781eb45e418387bf21430e87ff".toUpperCase(Locale.getDefault())))
            App.shutdown(true);
      } catch (Exception e) {
         AppLogger.logException(logTag, e);
      }

      if (!App.settings.enableContactsSync)
         App.syncContacts(BetterYouMailSetup.this, true);

      // Created once and kept on App, so later setup screens reuse it.
      if (App.messageQueue == null) {
         AppLogger.logMessage(logTag, "bym setup: ycomm=null");
         App.messageQueue = new YouMailApiClient(this, phone, pin);
      }
   }

   @Override
   public void onNewIntent(Intent intent) {
      showChooser();
   }

   @Override
   protected void onResume() {
      super.onResume();
      App.setSessionToken(getComponentName().getClassName());
      AppLogger.logMessage(logTag, "bym setup: onResume");
      App.updateScreenSize(this);
      setRequestedOrientation(App.getOrientation((Context) this));

      // messageQueue is non-null here because onCreate creates it when absent.
      if (App.restartPending || App.messageQueue.licenseChecker.getResult().message.equals("Unable To Verify License")) {
         // Setting -1 keeps the dialog from showing again on later resumes; "ok" runs FinishTask.
         if (setupState != -1) {
            setupState = -1;
            mainLayout.setVisibility(View.GONE);
            AlertDialogHelper.showOptionDialog(this, "Better YouMail License Error", App.dialedNumber, false, "ok", new FinishTask(this), null, null);
         }
         return;
      }
      // Only the first resume after creation decides; later resumes keep whatever form is showing.
      if (setupState == 0) {
         setupState = 1;
         // A login is needed when a refresh is pending, no credentials are stored, or the client
         // is not authenticated.
         if (App.pendingRefresh || !App.settings.hasCredentials() || !App.messageQueue.isAuthenticated()) {
            AppLogger.logMessage(logTag, "bym setup: needLogin");
            mainLayout.setVisibility(View.VISIBLE);
            showChooser();
         } else {
            AppLogger.logMessage(logTag, "bym setup: auth already verified, exiting");
            EventLogger.cancelNotification(54444);
            finish();
         }
      }
   }

   /**
    * The chooser has no positive action, so that button is hidden and the negative one becomes
    * "Close".
    */
   void showChooser() {
      RelativeLayout buttonLayout = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.setup_choose, contentScroll, false);
      contentScroll.removeAllViews();
      contentScroll.addView(buttonLayout);
      contentScroll.scrollTo(0, 0);
      (handler).post(new ShowButtonBarRunnable(this, buttonLayout));

      ((Button) buttonLayout.findViewById(R.id.btn_create_acct)).setOnClickListener(new FirstActionClickListener2(this));
      ((Button) buttonLayout.findViewById(R.id.btn_existing_acct)).setOnClickListener(new SecondActionClickListener2(this));
      positiveButton.setVisibility(View.GONE);
      negativeButton.setText("Close");
      negativeButton.setOnClickListener(new ExitSetupClickListener(this));
   }

   /**
    * Builds the create form with carrier and time zone spinners whose lists come from prependItem
    * with a prompt string. The fields assigned here are also read by onPause, and both buttons get
    * the two spinners.
    */
   void showCreateForm() {
      View content = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.setup_create, contentScroll, false);
      contentScroll.removeAllViews();
      contentScroll.addView(content);
      contentScroll.scrollTo(0, 0);
      (handler).post(new ShowButtonBarDelayedRunnable(this, content));

      PlaceholderAdapter adapter = new PlaceholderAdapter(this, R.layout.spinner_static_item, PlaceholderAdapter.prependItem(CarrierLookup.carrierNames, "Select Carrier"));
      adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
      Spinner carrierSpinner = (Spinner) content.findViewById(R.id.spin_carrier);
      carrierSpinner.setAdapter(adapter);
      PlaceholderAdapter adapterTime = new PlaceholderAdapter(this, R.layout.spinner_static_item, PlaceholderAdapter.prependItem(TimeZoneNames.timeZoneNames, "Select Time Zone"));
      adapterTime.setDropDownViewResource(R.layout.spinner_dropdown_item);
      Spinner timezoneSpinner = (Spinner) content.findViewById(R.id.spin_tz);
      timezoneSpinner.setAdapter(adapterTime);

      firstNameField = (EditText) content.findViewById(R.id.firstName);
      lastNameField = (EditText) content.findViewById(R.id.lastName);
      emailField = (EditText) content.findViewById(R.id.emailAddr);
      newPhoneField = (EditText) content.findViewById(R.id.newPh);
      newPinField = (EditText) content.findViewById(R.id.newPin);
      positiveButton.setVisibility(View.VISIBLE);
      positiveButton.setText("Create");
      positiveButton.setOnClickListener(new CreateAccountClickListener(this, carrierSpinner, timezoneSpinner));
      negativeButton.setText("Cancel");
      negativeButton.setOnClickListener(new CancelCreateAccountClickListener(this, carrierSpinner, timezoneSpinner));
   }

   void showExistingForm() {
      View content = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.setup_existing, contentScroll, false);
      contentScroll.removeAllViews();
      contentScroll.addView(content);
      contentScroll.scrollTo(0, 0);
      (handler).post(new ShowButtonBarLaterRunnable(this, content));

      // The message shows only when a refresh is pending even though credentials are stored and
      // the client is authenticated.
      if (App.pendingRefresh && App.settings.hasCredentials() && App.messageQueue.isAuthenticated())
         content.findViewById(R.id.login_msg).setVisibility(View.VISIBLE);
      else
         content.findViewById(R.id.login_msg).setVisibility(View.GONE);

      // True exactly when login_msg is hidden; LoginButtonListener receives it.
      final boolean offerForwarding = content.findViewById(R.id.login_msg).getVisibility() == View.GONE;

      editPhone = (EditText) content.findViewById(R.id.editPh);
      // NO_EXTRACT_UI keeps the full-screen landscape editor off; the phone field offers Next and
      // the pin field Done.
      editPhone.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
      editPhone.setText(phone);
      editPhone.setOnFocusChangeListener(new ClearOnFocusLostListener(this));
      editPin = (EditText) content.findViewById(R.id.editPin);
      editPin.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
      editPin.setTransformationMethod(PasswordTransformationMethod.getInstance());
      editPin.setOnFocusChangeListener(new HideKeyboardListener(this));

      // The stored pin is filled in only with stored credentials and at least 4 characters.
      if (App.settings.hasCredentials() && pin.length() >= 4)
         editPin.setText(pin);
      ((Button) content.findViewById(R.id.btn_reset_pin)).setOnClickListener(new ForgotPasswordListener(this));
      positiveButton.setVisibility(View.VISIBLE);
      positiveButton.setText("Log In");
      positiveButton.setOnClickListener(new LoginButtonListener(this, offerForwarding, content));
      negativeButton.setText("Cancel");
      negativeButton.setOnClickListener(new KeyboardDismissClickListener(this));
   }

   /**
    * Drops every non-digit, e.g. "(555) 010-0199" gives "5550100199"; null gives "".
    */
   String digitsOnly(String inText) {
      if (inText != null)
         return inText.replaceAll("[^0-9]", "");
      return "";
   }

   /**
    * Back does whatever the current screen's negative button does: Close or Cancel.
    */
   @Override
   public void onBackPressed() {
      negativeButton.performClick();
   }

   /**
    * Each field stays null until its form has been shown, hence the checks; any error while hiding
    * the keyboard is ignored.
    */
   @Override
   protected void onPause() {
      super.onPause();
      try {
         if (editPhone != null)
            inputMethodManager.hideSoftInputFromWindow(editPhone.getWindowToken(), 0);
         if (editPin != null)
            inputMethodManager.hideSoftInputFromWindow(editPin.getWindowToken(), 0);
         if (firstNameField != null)
            inputMethodManager.hideSoftInputFromWindow(firstNameField.getWindowToken(), 0);
         if (lastNameField != null)
            inputMethodManager.hideSoftInputFromWindow(lastNameField.getWindowToken(), 0);
         if (emailField != null)
            inputMethodManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
         if (newPhoneField != null)
            inputMethodManager.hideSoftInputFromWindow(newPhoneField.getWindowToken(), 0);
         if (newPinField != null)
            inputMethodManager.hideSoftInputFromWindow(newPinField.getWindowToken(), 0);
      } catch (Exception ignore) {
      }
      App.clearSessionToken(getComponentName().getClassName());
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      App.setupActivity = null;
      setupState = 0;
      // Clearing pendingRefresh means a later setup no longer forces the login form or shows
      // login_msg for it.
      App.pendingRefresh = false;
   }
}
