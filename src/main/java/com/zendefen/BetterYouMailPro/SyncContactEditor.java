/*
 * Lets the user create or edit a synced contact in a dialog-style activity, then checks it and
 * uploads it. onCreate builds one row of inputs for each field listed in YouMailContact and posts
 * a reload task. loadGreetings shows a progress dialog and runs LoadContactTask on a new thread.
 * populateForm fills the form from the loaded contact and the intent extras. existingContact holds
 * what was loaded and editedContact what will be saved. saveContact copies the views into
 * editedContact through readForm, checks it with validateContact and starts an upload thread,
 * while the menu and Back lead to save, discard, revert or delete.
 */
package com.zendefen.BetterYouMailPro;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Relies on toolbar, handler, progressDialog and isLoading from BaseDialogActivity, and fills in
 * initViews and getLayoutResId.
 */
public class SyncContactEditor extends BaseDialogActivity {
	/**
	 * Matched against the first name lower-cased with the root locale, so entries must stay
	 * lower case.
	 */
	private static final String[] reservedNames = new String[] { "blocked caller id", "no caller id", "default" };
	/**
	 * These view arrays are sized from the matching YouMailContact field lists. Index i of a view
	 * array always pairs with index i of its field list, and fillForm, readForm and hideKeyboard
	 * rely on that pairing. Each editor instance holds its own views.
	 */
	private final EditText[] nameFields = new EditText[YouMailContact.nameFields.length];
	private final EditText[] emailFields = new EditText[YouMailContact.emailFields.length];
	private final EditText[] addressFields = new EditText[YouMailContact.addressFields.length];
	private final EditText[] phoneFields = new EditText[YouMailContact.phoneFields.length];
	/**
	 * One icon per phone row, paired by index with phoneFields and set in fillForm from
	 * YouMailContact.phoneIcons.
	 */
	private final ImageView[] phoneIcons = new ImageView[YouMailContact.phoneFields.length];
	/**
	 * Sync account for the current user id, built in onCreate, which loadContact uses to find the
	 * raw contact.
	 */
	Account account;
	Spinner actionSpinner;
	Spinner greetingSpinner;
	/**
	 * Contact found by loadContact. It stays null when nothing was found or the raw id came back
	 * as "DELETED", and then the form is built from the intent extras alone.
	 */
	YouMailContact existingContact;
	/**
	 * Contact that will be saved. populateForm seeds it with the ids, action and greeting of a
	 * loaded contact that has an id, and applyIntentExtras creates it otherwise, so it is non-null
	 * after populateForm.
	 */
	YouMailContact editedContact;
	/**
	 * Aggregate contact id from the lookup key or data URI. When it is empty, populateForm picks
	 * the "not a contact" error message.
	 */
	private String aggregateId = null;
	/**
	 * Set when the loaded contact has an uploadResult. It shows the error banner and picks how the
	 * ShowSyncError action is answered.
	 */
	private boolean hasSyncError = false;
	private EditText notesField;
	private View errorLayout;

	private TextView titleView;
	/**
	 * Set in onCreateOptionsMenu. populateForm calls setEnabled on it without a null check, so the
	 * menu must exist before populateForm runs.
	 */
	private MenuItem deleteMenuItem;

	private InputMethodManager inputMethodManager;
	/**
	 * A single listener shared by every phone field, attached in fillForm.
	 */
	private final View.OnFocusChangeListener focusListener = new ContactNameFocusListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The up arrow is replaced by a check icon; tapping it arrives as android.R.id.home, which
		// saves the contact.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		toolbar.setNavigationIcon(R.drawable.ic_check);
		// Make sure that the contact account is initialized
		if (App.contactSyncer == null) {
			App.contactSyncer = new ContactSyncer(this);
		}
		// Built before any loading because loadContact passes this account to the raw-contact
		// lookups.
		account = App.contactSyncer.buildAccount(App.settings.userId);

		// Kept for hideKeyboard, which does nothing when this is null.
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		titleView = (TextView)findViewById(R.id.toolbar_title);
		titleView.setTypeface(App.robotoMedium);
		
		// Make sure that there is a line for every name field
		RelativeLayout nameViewGroup = (RelativeLayout)findViewById(R.id.name_layout);
		int lastGroupId = 0;
		// Each row sits right of the section's icon, and every row after the first goes BELOW the
		// previous row's id, which stacks the rows vertically.
		for (int i=0; i < YouMailContact.nameFields.length; i++) {
			LayoutInflater inflater = (LayoutInflater)SyncContactEditor.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View fieldGroup = inflater.inflate(R.layout.contact_edit_field, nameViewGroup, false);
			nameFields[i] = (EditText)fieldGroup.findViewById(R.id.edit_txt);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.contact_photo);
			if (i > 0) {
				params.addRule(RelativeLayout.BELOW, lastGroupId);
			}
			fieldGroup.setLayoutParams(params);
			// Row ids are 1000+i so that the next row can refer to this one. RelativeLayout
			// resolves BELOW among siblings of the same parent, so the phone rows can reuse these
			// values.
			fieldGroup.setId(1000+i);
			nameViewGroup.addView(fieldGroup);
			lastGroupId = fieldGroup.getId();
		}
		// Make sure that there is a line for every phone# field and icon
		RelativeLayout phoneViewGroup = (RelativeLayout)findViewById(R.id.phone_layout);
		lastGroupId = 0;
		for (int i=0; i < YouMailContact.phoneFields.length; i++) {
			LayoutInflater inflater = (LayoutInflater)SyncContactEditor.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View fieldGroup = inflater.inflate(R.layout.contact_edit_field, phoneViewGroup, false);
			phoneFields[i] = (EditText)fieldGroup.findViewById(R.id.edit_txt);
			// phoneIcons[i] is filled here so that fillForm can set the icon for phone slot i.
			phoneIcons[i] = (ImageView)fieldGroup.findViewById(R.id.icon);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.phone_icon);
			if (i > 0) {
				params.addRule(RelativeLayout.BELOW, lastGroupId);
			}
			fieldGroup.setLayoutParams(params);
			fieldGroup.setId(1000+i);
			phoneViewGroup.addView(fieldGroup);
			lastGroupId = fieldGroup.getId();
		}
		// Make sure that there is a line for every email field
		RelativeLayout mailViewGroup = (RelativeLayout)findViewById(R.id.email_layout);
		lastGroupId = 0;
		for (int i=0; i < YouMailContact.emailFields.length; i++) {
			LayoutInflater inflater = (LayoutInflater)SyncContactEditor.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View fieldGroup = inflater.inflate(R.layout.contact_edit_field, mailViewGroup, false);
			emailFields[i] = (EditText)fieldGroup.findViewById(R.id.edit_txt);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.email_icon);
			if (i > 0) {
				params.addRule(RelativeLayout.BELOW, lastGroupId);
			}
			fieldGroup.setLayoutParams(params);
			// Email and address rows use 2000+i, each inside their own RelativeLayout.
			fieldGroup.setId(2000+i);
			mailViewGroup.addView(fieldGroup);
			lastGroupId = fieldGroup.getId();
		}
		// Make sure that there is a line for every address field
		RelativeLayout addrViewGroup = (RelativeLayout)findViewById(R.id.addr_layout);
		lastGroupId = 0;
		for (int i=0; i < YouMailContact.addressFields.length; i++) {
			LayoutInflater inflater = (LayoutInflater)SyncContactEditor.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View fieldGroup = inflater.inflate(R.layout.contact_edit_field, addrViewGroup, false);
			addressFields[i] = (EditText)fieldGroup.findViewById(R.id.edit_txt);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.addr_icon);
			if (i > 0) {
				params.addRule(RelativeLayout.BELOW, lastGroupId);
			}
			fieldGroup.setLayoutParams(params);
			fieldGroup.setId(2000+i);
			addrViewGroup.addView(fieldGroup);
			lastGroupId = fieldGroup.getId();
		}

		// These views must be found before initViews, which resizes both spinners.
		notesField = (EditText)findViewById(R.id.edit_notes);
		errorLayout = findViewById(R.id.error_layout);
		actionSpinner = (Spinner)findViewById(R.id.spin_act);
		greetingSpinner = (Spinner)findViewById(R.id.spin_greet);
		
		initViews();

		// Don't start out with anything in the form. Wait until after the load task is done
		handler.post(new ReloadIntentTask(this));
	}

	/**
	 * Clears isLoading, then shows an indeterminate progress dialog that can't be cancelled and
	 * runs LoadContactTask with the given intent on a new thread. reloadIntent is passed on to the
	 * dismiss listener.
	 */
	void loadGreetings(Intent intent, boolean reloadIntent) {
		isLoading = false;
		progressDialog = ProgressDialog.show(this, "", "Updating Greeting List. Please wait...", true, false);
		progressDialog.setOnDismissListener(new GreetingsDismissListener(this, reloadIntent));
		new Thread(new LoadContactTask(this, intent)).start();
	}

	/**
	 * Sets the title, reports a failed load, seeds editedContact, fills the views and both
	 * spinners, then acts on the special intent actions. It reads existingContact and aggregateId
	 * as loadContact left them.
	 */
	void populateForm() {
		// An INSERT intent is a new contact and skips the load checks below.
		if ("android.intent.action.INSERT".equals(getIntent().getAction()))
			titleView.setText("New Contact");
		else {
			titleView.setText("Edit Contact");
			// Nothing was loaded. An empty aggregateId means no contact id could be resolved from
			// the intent; otherwise an id was found but its data could not be read. The dialog's
			// only option runs CloseEditorRunnable.
			if (existingContact == null) {
				String title = "Error";
				String message;
				if (TextUtils.isEmpty(aggregateId)) {
					message = "This is not a YouMail contact, and there was an error retrieving its data\n\n "
							+ "Unfortunately, that means that this contact can't be edited using Better YouMail";
				} else {
					message = "There was a problem opening this contact";
				}
				AlertDialogHelper.showOptionDialog(SyncContactEditor.this, title, message, false, "ok", new CloseEditorRunnable(this), null, null);
			} else if (existingContact.hasId()) {
				hasSyncError = (existingContact.uploadResult != null);
				// Only the ids, action and greeting are copied here; the field values come from
				// the views later, in readForm.
				editedContact = new YouMailContact();
				editedContact.id = existingContact.id;
				editedContact.rawId = existingContact.rawId;
				editedContact.actionType = existingContact.actionType;
				editedContact.greetingId = existingContact.greetingId;
				editedContact.greetingName = existingContact.greetingName;
			}	
		}
		// Delete is offered only for a loaded contact that has an id.
		deleteMenuItem.setEnabled(!(existingContact==null || !existingContact.hasId()));
		
		// The form shows the loaded contact with the intent extras written over it when there is
		// one, and otherwise the contact built from the intent extras.
		if (existingContact != null) {
			fillForm(existingContact);
		}
		// applyIntentExtras writes phone, email and postal extras straight into the views, so for
		// a loaded contact they appear over what fillForm just put there.
		editedContact = applyIntentExtras(editedContact, getIntent());
		if (existingContact == null) {
			fillForm(editedContact);
		}

		GreetingNames greetingNames = App.mediaHelper.getGreetingNames();
		ArrayAdapter<String> actionAdapter = new ArrayAdapter<String>(SyncContactEditor.this, R.layout.support_simple_spinner_dropdown_item,
				editedContact.getActionOptions(App.notifier.includePrivacyGuard));
		actionSpinner.setAdapter(actionAdapter);
		actionSpinner.setSelection(editedContact.getActionType());
		GreetingAdapter2 greetingAdapter = new GreetingAdapter2(SyncContactEditor.this,
				R.layout.support_simple_spinner_dropdown_item, greetingNames.labels, greetingNames.ids);
		String currentId = editedContact.greetingId;
		// An empty or "0" greeting id falls back to the default greeting, but only for the spinner
		// selection; editedContact.greetingId keeps its value.
		if (TextUtils.isEmpty(currentId) || "0".equals(currentId))
			currentId = App.mediaHelper.getDefaultGreetingId();
		greetingSpinner.setAdapter(greetingAdapter);
		int currentSelection = greetingAdapter.findPositionByTag(currentId);
		greetingSpinner.setSelection(currentSelection);

		// Must follow the block above, because hasSyncError is set there and showSyncError reads
		// existingContact.uploadResult.
		showSyncError();
		// Do we need to show any further info
		if ((getIntent() != null)) {
			// These actions open the matching spinner or the sync-error details once the form is
			// filled.
			if ("com.zendefen.BetterYouMailPro.ShowActionType".equals(getIntent().getAction())) {
				actionSpinner.performClick();
			} else if ("com.zendefen.BetterYouMailPro.SelectGreeting".equals(getIntent().getAction())) {
				greetingSpinner.performClick();
			} else if ("com.zendefen.BetterYouMailPro.ShowSyncError".equals(getIntent().getAction())) {
				if (hasSyncError) {
					errorLayout.performClick();
				} else {
					AlertDialogHelper.showAlert(SyncContactEditor.this, "Sync Errors", "There were no errors syncing this contact");
				}
			}
		}
		// Posted to the handler, so it runs after populateForm has returned.
		handler.post(new SpinnerSetupTask(this));
	}

	@Override
	protected void initViews() {
		int screenWidth = App.getDisplayDimension(this);
		int scaledDimension = App.dpToPx(this, 400.0);
		int spinWidth = (screenWidth <= scaledDimension) ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
		actionSpinner.getLayoutParams().width = spinWidth;
		greetingSpinner.getLayoutParams().width = spinWidth;
	}

	//---
	//--- Helper methods
	//---
	void loadContact(Intent intent) {
		// Resolves the aggregate contact id, then loads this account's raw contact, or falls back
		// to the aggregate contact. The extras are read from getIntent(), while the data URI comes
		// from the intent argument.
		if (intent != null) {
			String lookupKey = null;
			boolean rawIdFailed = false;
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				lookupKey = bundle.getString("lookup_key");
				// bym_use_aggregate in the extras skips the raw-contact lookup and goes straight
				// to the aggregate contact.
				rawIdFailed = bundle.getBoolean("bym_use_aggregate");
			}
			// A lookup key takes precedence over the intent's data URI.
			if (!TextUtils.isEmpty(lookupKey)) {
				aggregateId = ContactsSyncUtils.getContactIdForLookupKey(this, lookupKey);
			} else {
				aggregateId = ContactsSyncUtils.getContactIdFromUri(this, intent.getData());
			}
			AppLogger.logMessage("BetterYouMailContactEditor", "-=-=-=-=-= aggregateId="+aggregateId);
			if (!TextUtils.isEmpty(aggregateId)) {
				if (!rawIdFailed) {
					String rawId = ContactsSyncUtils.findRawContactId(this, aggregateId, account);
					// Fall back to the aggregate contact if its raw contact couldn't be found
					if (TextUtils.isEmpty(rawId)) {
						rawIdFailed = true;
					} else if (!"DELETED".equals(rawId)) {
						existingContact = ContactsSyncUtils.getContactByRawId(this, rawId);
					}
				}
				if (rawIdFailed) {
					existingContact = ContactsSyncUtils.getContactByContactId(this, aggregateId, account);
				}
			}
		}
	}

	/**
	 * Either shows the banner with the upload error code and a click listener for the details, or
	 * hides it. When hasSyncError is set, existingContact.uploadResult must be non-null, which
	 * populateForm ensures.
	 */
	private void showSyncError() {
		if (hasSyncError) {
			errorLayout.setVisibility(View.VISIBLE);
			TextView detail = (TextView)errorLayout.findViewById(R.id.txt_sync_err);
			detail.setText(Html.fromHtml("<font color='white'><b>Server Sync Error "+
					existingContact.uploadResult.errorCode+"</b></font><br><font color='#b4b4b4'>Click here for more details</font>"));
			errorLayout.setOnClickListener(new ServerErrorClickListener(this));
		} else {
			errorLayout.setVisibility(View.GONE);
		}
	}

	private void fillForm(YouMailContact contact) {
		// A null contact leaves every view as it was. Hints and input types are set here on each
		// fill, not in onCreate.
		if (contact != null) {
			for (int i=0; i < YouMailContact.nameFields.length; i++) {
				nameFields[i].setText(contact.getField(YouMailContact.nameFields[i]));
				nameFields[i].setHint(YouMailContact.nameLabels[i]);
				nameFields[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | 
						InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			}
			for (int i=0; i < YouMailContact.phoneFields.length; i++) {
				// Phone numbers are shown through formatPhone, so the views hold dashed text.
				phoneFields[i].setText(formatPhone(contact.getField(YouMailContact.phoneFields[i])));
				phoneFields[i].setOnFocusChangeListener(focusListener);
				phoneFields[i].setHint(YouMailContact.phoneLabels[i]);
				phoneFields[i].setInputType(InputType.TYPE_CLASS_PHONE);
				phoneIcons[i].setImageResource(YouMailContact.phoneIcons[i]);
			}
			for (int i=0; i < YouMailContact.emailFields.length; i++) {
				emailFields[i].setText(contact.getField(YouMailContact.emailFields[i]));
				emailFields[i].setHint(YouMailContact.emailLabels[i]);
				emailFields[i].setInputType(InputType.TYPE_CLASS_TEXT |
						InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
			for (int i=0; i < YouMailContact.addressFields.length; i++) {
				addressFields[i].setText(contact.getField(YouMailContact.addressFields[i]));
				// Address slot 3 gets a numeric keyboard; every other address slot capitalizes
				// words.
				if (i == 3) {
					addressFields[i].setInputType(InputType.TYPE_CLASS_NUMBER);
				} else {
					addressFields[i].setInputType(InputType.TYPE_CLASS_TEXT |
							InputType.TYPE_TEXT_FLAG_CAP_WORDS);
				}
				addressFields[i].setHint(YouMailContact.addressLabels[i]);
			}
			notesField.setText(contact.notes);
		}
	}

	/**
	 * Copies intent extras onto the target contact, or onto a new one if it is null, and returns
	 * it. Action type and greeting id are overwritten only when the extra is non-empty.
	 */
	private YouMailContact applyIntentExtras(YouMailContact targetContact, Intent intent) {
		YouMailContact contact = targetContact;
		if (contact == null) {
			contact = new YouMailContact();
		}
		if ((intent != null) && (intent.getExtras() != null)) {
			Bundle bundle = intent.getExtras();
			if (bundle.containsKey("bym_action_type")) {
				String actionType = bundle.getString("bym_action_type");
				if (!TextUtils.isEmpty(actionType)) {
					contact.actionType = actionType;
				}
			}
			if (bundle.containsKey("bym_greeting_id")) {
				String greetingId = bundle.getString("bym_greeting_id");
				if (!TextUtils.isEmpty(greetingId)) {
					contact.greetingId = greetingId;
				}
			}
			// bym_contact_name is used only when there is no loaded contact with an id. Otherwise,
			// or when it is absent, the standard Insert.NAME extra is used.
			if (bundle.containsKey("bym_contact_name") && (existingContact==null || !existingContact.hasId()) ) {
				String name = bundle.getString("bym_contact_name");
				if (!TextUtils.isEmpty(name)) {
					// splitFullName yields the first, middle and last name at indexes 0, 1 and 2.
					String[] nameParts = ContactsSyncUtils.splitFullName(name);
					contact.firstName = nameParts[0];
					contact.middleName = nameParts[1];
					contact.lastName = nameParts[2];
				}
			} else if (bundle.containsKey(ContactsContract.Intents.Insert.NAME)) {
				String name = bundle.getString(ContactsContract.Intents.Insert.NAME);
				if (!TextUtils.isEmpty(name)) {
					String[] nameParts = ContactsSyncUtils.splitFullName(name);
					contact.firstName = nameParts[0];
					contact.middleName = nameParts[1];
					contact.lastName = nameParts[2];
				}
			}
			if (bundle.containsKey(ContactsContract.Intents.Insert.PHONE)) {
				String phone = bundle.getString(ContactsContract.Intents.Insert.PHONE);
				// The number is cut down with the "0-9\\*" pattern before a slot is chosen, and an
				// empty result is ignored.
				phone = ContactsSyncUtils.stripNonDialChars(phone, "0-9\\*", false);
				if (!TextUtils.isEmpty(phone)) {
					// The number goes into the first phone slot that is empty on both the target
					// contact and existingContact, and that slot's view is updated. Example: slot
					// 0 filled and slot 1 empty puts it in slot 1. When every slot is taken,
					// nothing is written.
					for (int i=0; i < YouMailContact.phoneFields.length; i++) {
						String fieldName = YouMailContact.phoneFields[i];
						if ((i == YouMailContact.phoneFields.length) || (TextUtils.isEmpty(contact.getField(fieldName))
								&& (existingContact == null || TextUtils.isEmpty(existingContact.getField(fieldName))))) {
							contact.setField(fieldName, phone);
							phoneFields[i].setText(formatPhone(phone));
							break;
						}
					}
				}
			}
			if (bundle.containsKey(ContactsContract.Intents.Insert.EMAIL)) {
				String email = bundle.getString(ContactsContract.Intents.Insert.EMAIL);
				if (!TextUtils.isEmpty(email)) {
					// Email extras go through extractAddress, then follow the same first-free-slot
					// rule as phones.
					String address = YouMailContact.extractAddress(email);
					for (int i=0; i < YouMailContact.emailFields.length; i++) {
						String fieldName = YouMailContact.emailFields[i];
						if ((i == YouMailContact.emailFields.length) || (TextUtils.isEmpty(contact.getField(fieldName))
								&& (existingContact == null || TextUtils.isEmpty(existingContact.getField(fieldName))))) {
							contact.setField(fieldName, address);
							emailFields[i].setText(address);
							break;
						}
					}
				}
			}
			if (bundle.containsKey(ContactsContract.Intents.Insert.POSTAL)) {
				String postal = bundle.getString(ContactsContract.Intents.Insert.POSTAL);
				if (!TextUtils.isEmpty(postal)) {
					// Only contact.street is set on the object. The other address views are
					// cleared, and readForm later copies those blanks back.
					contact.street = postal;
					addressFields[0].setText(postal);
					for (int i=1; i < YouMailContact.addressFields.length; i++) {
						addressFields[i].setText("");
					}
				}
			}
		}
		return contact;
	}

	/**
	 * Copies every view into the given contact, which must not be null. lastUpdateTime is stamped
	 * with the current time in milliseconds, as a string.
	 */
	private YouMailContact readForm(YouMailContact targetContact) {
		YouMailContact contact = targetContact;
		contact.lastUpdateTime = ""+System.currentTimeMillis();
		for (int i=0; i < YouMailContact.nameFields.length; i++) {
			// Values are stored exactly as typed or shown, so phone numbers keep the dashes added
			// by formatPhone.
			contact.setField(YouMailContact.nameFields[i], nameFields[i].getText().toString());
		}
		for (int i=0; i < YouMailContact.phoneFields.length; i++) {
			contact.setField(YouMailContact.phoneFields[i], phoneFields[i].getText().toString());
		}
		for (int i=0; i < YouMailContact.emailFields.length; i++) {
			contact.setField(YouMailContact.emailFields[i], emailFields[i].getText().toString());
		}
		for (int i=0; i < YouMailContact.addressFields.length; i++) {
			contact.setField(YouMailContact.addressFields[i], addressFields[i].getText().toString());
		}
		contact.notes = notesField.getText().toString();
		return contact;
	}

	/**
	 * Returns the first error found, or null when the contact passes. The checks run in this
	 * order: names, reserved names, hasNameOrPhone, the three emails, then duplicate phones. It
	 * calls length() on both names and on each phone value, so none of them may be null.
	 */
	private String validateContact(YouMailContact targetContact) {
		String message = null;
		if ((targetContact.firstName.length() == 0) && (targetContact.lastName.length() == 0)) {
			message = "You can't leave both the First and the Last names blank!";
		} else if ((targetContact.lastName.length() == 0) && (Arrays.asList(reservedNames).contains(targetContact.firstName.toLowerCase(Locale.ROOT)))) {
			message = "You can't use '"+targetContact.firstName+"' as a contact's name. It is reserved for internal YouMail use.";
		} else if (!targetContact.hasNameOrPhone()) {
			message = "You have to enter at least one phone number or email address!";
		} else if ((targetContact.emailAddress != null) && (targetContact.emailAddress.length() > 0) &&
					(!Patterns.EMAIL_ADDRESS.matcher(targetContact.emailAddress).matches())) {
			message = "The email address in the \"Email1\" field is not valid. " +
					"Please correct it before saving this contact";
		} else if ((targetContact.emailAddress2 != null) && (targetContact.emailAddress2.length() > 0) && 
					(!Patterns.EMAIL_ADDRESS.matcher(targetContact.emailAddress2).matches())) {
			message = "The email address in the \"Email2\" field is not valid. " +
					"Please correct it before saving this contact";
		} else if ((targetContact.emailAddress3 != null) && (targetContact.emailAddress3.length() > 0) && 
					(!Patterns.EMAIL_ADDRESS.matcher(editedContact.emailAddress3).matches())) {
			message = "The email address in the \"Email3\" field is not valid. " +
					"Please correct it before saving this contact";
		} else {
			// Verify that the same number hasn't been entered twice
			String[] fields = new String[] {"mobileNumber", "homeNumber",
					"workNumber", "pagerNumber", "otherNumber1",
					"otherNumber2", "otherNumber3", "otherNumber4"};
			List<String> numbers  = new ArrayList<String>();
			for (String field: fields) {
				String num = targetContact.getField(field);
				if (num.length() > 0) {
					if (numbers.contains(num)) {
						return "The same phone# is entered in multiple fields";
					} else {
						numbers.add(num);
					}
				}
			}
		}
		return message;
	}

	/**
	 * Hides the keyboard and reads the form into editedContact. It then validates the contact and
	 * rejects it when hasOtherRawContact reports a match. Finally it either shows the error or
	 * starts UploadContactTask behind a progress dialog.
	 */
	private void saveContact() {
		hideKeyboard();
		// editedContact is null only if populateForm has not run yet, and this path then needs
		// existingContact to be non-null.
		if (editedContact == null) {
			editedContact = new YouMailContact();
			editedContact.id = existingContact.id;
			editedContact.rawId = existingContact.rawId;
			editedContact.actionType = existingContact.actionType;
			editedContact.greetingId = existingContact.greetingId;
			editedContact.greetingName = existingContact.greetingName;
		}
		editedContact = readForm(editedContact);
		String message = validateContact(editedContact);
		if (message == null) {
			if (ContactsSyncUtils.hasOtherRawContact(this, editedContact)) {
				message = "There is already a YouMail contact with this name. Please change the name and try again.";
			}
		}
		if (message != null) {
			String title = "Error";
			AlertDialogHelper.showAlert(this, title, message);
		} else {
			isLoading = false;
			progressDialog = ProgressDialog.show(this, "", "Updating Contact. Please wait...", true, true);
			// The dialog ends up impossible to cancel; UploadErrorDismissListener handles what
			// follows when it is dismissed.
			progressDialog.setCancelable(false);
			progressDialog.setOnDismissListener(new UploadErrorDismissListener(this));
			new Thread(new UploadContactTask(this)).start();
		}
	}

	private void confirmRevert() {
		// "Yes" runs IntentInitTask; "No" has no action.
		hideKeyboard();
		AlertDialogHelper.showConfirmDialog(SyncContactEditor.this, null, "Are you sure that you want to discard your changes and revert to the original data?",
				"Yes", new IntentInitTask(this), "No", null); 
	}

	private void confirmDiscard() {
		hideKeyboard();
		AlertDialogHelper.showConfirmDialog(SyncContactEditor.this, null, "Are you sure that you want to discard your changes to this contact?",
				"Yes", new CloseEditorTask(this), "No", null); 		
	}

	private void confirmDelete() {
		hideKeyboard();
		// A null existingContact or an empty rawId means there is no stored raw contact to delete.
		if ((existingContact == null) || (TextUtils.isEmpty(existingContact.rawId))) {
			// Without a raw contact there is nothing to delete, so just offer to discard the changes
			confirmDiscard();
		} else {
			AlertDialogHelper.showConfirmDialog(SyncContactEditor.this, null,
					"Are you sure that you want to delete this contact?",
					"Yes", new DeleteContactTask(this), "No", null);
		}
	}

	/**
	 * Formats 10-digit values as 3-3-4 and 11-digit values that start with 1 as 1-3-3-4; any other
	 * length is returned stripped only. Example: "5551234567" becomes "555-123-4567",
	 * "15551234567" becomes "1-555-123-4567" and "12345" stays "12345".
	 */
	String formatPhone(String phone) {
		String stripped = ContactsSyncUtils.stripNonDialChars(phone, "0-9\\*", false);
		String value = stripped;
		String prefix = "";
		if ((value.length() == 11) && (value.charAt(0) == '1')) {
			// The leading 1 is dropped so the 10-digit formatting below applies, and it is put
			// back as the "1-" prefix.
			value = value.substring(1);
			prefix = "1-";
		}
		if (value.length() == 10) {
			value = prefix+value.substring(0, 3)+"-"+value.substring(3, 6)+"-"+value.substring(6, 10);
		} else {
			value = stripped;
		}
		return value;
	}

	/**
	 * Calls hideSoftInputFromWindow with each field's window token so the keyboard closes before a
	 * dialog opens.
	 */
	private void hideKeyboard() {
		if (inputMethodManager != null) {
			for (EditText field: nameFields) {
				inputMethodManager.hideSoftInputFromWindow(field.getWindowToken(), 0);
			}
			for (EditText phoneField: phoneFields) {
				inputMethodManager.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
			}
			for (EditText emailField: emailFields) {
				inputMethodManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
			}
			for (EditText addrField: addressFields) {
				inputMethodManager.hideSoftInputFromWindow(addrField.getWindowToken(), 0);
			}
			inputMethodManager.hideSoftInputFromWindow(notesField.getWindowToken(), 0);
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.contact;
	}

	//---
	//--- Menu Methods
	//---
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.contact, menu);
		// Kept so that populateForm can enable or disable delete after loading.
		deleteMenuItem = menu.findItem(R.id.action_delete);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int id = menuItem.getItemId();
		switch (id) {
			// home is the check icon set in onCreate, so tapping it saves.
			case android.R.id.home: {
				saveContact();
				break;
			}
			case R.id.action_discard: { confirmDiscard(); break;	}
			case R.id.action_revert: { confirmRevert();	break; }
			case R.id.action_delete: { confirmDelete(); break; }
			default: { return super.onOptionsItemSelected(menuItem); }
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation before discarding instead of closing at once.
		confirmDiscard();
	}
}
