/*
 * Builds the detail panel for one message in cardContainer, replacing whatever was there. It first
 * adds the action row, whose four spinners and overlays are wired by setupSpinners. On tablets a
 * transcript panel follows. Last comes either a card of the linked contact's details or, without a
 * linked contact, a reverse-search row. The contact card is filled section by section
 * (organizations, phones, emails, websites, addresses, notes), with flags deciding section icons
 * and separators. Tap listeners are given this runnable and read mail and entry from it. Because
 * it changes views, it has to run on the UI thread.
 */
package com.zendefen.BetterYouMailPro;

import android.accounts.Account;
import android.content.Context;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

class EntryCardRunnable implements Runnable {
	
	final BetterYouMail mail;
	final YouMailEntry entry;
	/**
	 * contact, selectedNumber, account and syncEnabled are only handed to setupSpinners; the
	 * listeners built here read mail and entry.
	 */
	final YouMailContact contact;
	final boolean syncEnabled;
	final String selectedNumber;
	final Account account;

	EntryCardRunnable(BetterYouMail bym, YouMailEntry entry, YouMailContact c, String selectedNumber, Account acct, boolean syncEnabled) {
		mail = bym;
		this.entry = entry;
		this.contact = c;
		this.selectedNumber = selectedNumber;
		this.account = acct;
		this.syncEnabled = syncEnabled;
	}
	
	@Override
	public void run() {
        // clear out existing views
        mail.cardContainer.removeAllViews();
        // One inflater serves every section below. Views are inflated with attachToRoot false and
        // added explicitly, so the order of addView calls sets the panel order.
        LayoutInflater vi = (LayoutInflater) mail.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        // add actions view
        View v = vi.inflate(R.layout.actions_vm_land, mail.cardContainer, false);
        
        // also create the card layout view
        LinearLayout cardLayout = (LinearLayout) vi.inflate(R.layout.card_layout, mail.cardContainer, false);
        
        // set up spinners
        Spinner greeting = ((Spinner) v.findViewById(R.id.spin_greet));
        
        // also set up clickable overlays
        View greetView = v.findViewById(R.id.spin_greet_overlay);
        
		// Each spinner is paired with an overlay view, and setupSpinners receives each pair
		// together.
		Spinner action = ((Spinner) v.findViewById(R.id.spin_act));
        
        // also set up clickable overlays
        View actionView = v.findViewById(R.id.spin_act_overlay);
		
        Spinner move = ((Spinner) v.findViewById(R.id.spin_move));
        
        // also set up clickable overlays
        View moveView = v.findViewById(R.id.spin_move_overlay);
        
        Spinner overflow = ((Spinner) v.findViewById(R.id.spin_overflow));
        
        // also set up clickable overlays
        View overflowView = v.findViewById(R.id.spin_overflow_overlay);
		
		mail.setupSpinners(entry, contact, selectedNumber, account, syncEnabled, false, move, moveView, action, actionView, greeting, greetView, overflow, overflowView);
			
		// Added right after the clear, so the action row sits at the top of the panel.
		mail.cardContainer.addView(v);

		// if tablet and transcript available, show it
		if (entry.isTranscribed() && App.isTablet(mail)) {
			// Shown only on tablets for transcribed entries, after the action row and before any
			// contact card.
			LinearLayout transcriptView = (LinearLayout) vi.inflate(R.layout.transcript_land, mail.cardContainer, false);
								
			// populate and display the transcript
			((TextView) transcriptView.findViewById(R.id.lbl)).setText("TRANSCRIPT");
			
			final TextView transcript = (TextView) transcriptView.findViewById(R.id.data);
			transcript.setText(entry.transcript);
			// The size comes from the shared fontSizes table at the user's transcript size index,
			// applied in dip so it scales with screen density.
			transcript.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppSettings.fontSizes[App.settings.transFontSizeIdx]);
			transcript.setVisibility(View.VISIBLE);
			
            // enable auto-linking of phone#'s, email addresses, map addresses and URLs
            Linkify.addLinks(transcript, Linkify.ALL);
            
            
            // also set up copy/share buttons
            ((Button) transcriptView.findViewById(R.id.btn_copy)).setOnClickListener(new CopyTranscriptClickListener(this));
            ((Button) transcriptView.findViewById(R.id.btn_share)).setOnClickListener(new ShareTranscriptClickListener(this));
            
            mail.cardContainer.addView(transcriptView);
		}
		
		// view contact info for the entry sender
		if (!TextUtils.isEmpty(entry.contactId)) {
			// showSep records that an earlier section added rows, so the next section's first row
			// shows a separator; showCard decides whether cardLayout is added at the end.
			boolean showSep = false;
			// set once any section has added a row
			boolean showCard = false;
			ArrayList<String> items;
			SparseArray<ArrayList<String>> mapItems;
			ArrayList<String> subItems;
			// addItem tracks rows added by the current section and is reset before each later
			// section.
			boolean addItem = false;
			
			// check for organization
			items = ContactsSyncUtils.getOrganizations(mail, entry.contactId, false);
			// found makes only the first row of a section carry the section icon.
			boolean found = false;
			if (items != null && !items.isEmpty()) {
				for (int i=0; i<items.size(); i++) {
					// Inside this loop, entry is the organization string and hides the entry
					// field. The later section loops reuse the name the same way, while the
					// contactId lookups between loops still read the field.
					String entry = items.get(i);
					View infoRow = vi.inflate(R.layout.info_row, cardLayout, false);
					int orgResId;
					
					if (!found) {
						orgResId = R.drawable.ic_ph_work;
						((ImageView) infoRow.findViewById(R.id.icon)).setImageResource(orgResId);
						found = true;
					}
					
					TextView data = ((TextView) infoRow.findViewById(R.id.data));
					// The 30dp minimum height is converted to pixels for this screen with dpToPx.
					data.setMinHeight(App.dpToPx(mail,30));
					data.setText(entry);
					data.setOnClickListener(new OrganizationClickListener(this, entry));
					
					((TextView) infoRow.findViewById(R.id.data_lbl)).setVisibility(View.GONE);
					
					cardLayout.addView(infoRow);
					addItem = true;
				}
			}
			
			// set separator flag
			showSep = addItem;
			// Organizations are the first section, so both flags simply take its result; later
			// sections only ever raise them.
			showCard = addItem;
			
			addItem = false;
			
			// check for phone numbers
			found = false;
			// sepShown limits the separator to the first row of each section and is reset together
			// with found for every section.
			boolean sepShown = false;
			int resId;
			int iconResId;
			mapItems = ContactsSyncUtils.getPhonesByType(mail, entry.contactId, false);
			
			// Phones come as a sparse array keyed by phone type id. Each key's label, such as
			// Mobile or Work, is resolved from the platform's type label resource.
			for (int i=0; i<mapItems.size(); i++) {
				int typeId = mapItems.keyAt(i);
				ArrayList<String> phones = mapItems.get(typeId);
				resId = ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(typeId);
				String entryDesc = mail.getResources().getString(resId);
				
				// A type with an empty list adds no rows, so it gets neither the section icon nor
				// the separator.
				if (!phones.isEmpty()) {
					for (String entry : phones) {
						View infoRow = vi.inflate(R.layout.info_row, cardLayout, false);
						
						if (!found) {
							// set left icon for first add operation
							iconResId = R.drawable.ic_phone;
							((ImageView) infoRow.findViewById(R.id.icon)).setImageResource(iconResId);
							found = true;
						}
						
						// check if separator is needed
						if (showSep && !sepShown) {
							((ImageView) infoRow.findViewById(R.id.separator)).setVisibility(View.VISIBLE);
							sepShown = true;
						}
						
						TextView data = ((TextView) infoRow.findViewById(R.id.data));
						// The formatted string is parsed as HTML before display, while the dial
						// listener below is given the unformatted number.
						String dispEntry = ContactsSyncUtils.formatPhoneNumber(entry, false);
						
						data.setText(Html.fromHtml(dispEntry));
						data.setOnClickListener(new DialClickListener2(this, entry));
						
						TextView dataLabel = (TextView) infoRow.findViewById(R.id.data_lbl);
						dataLabel.setText(entryDesc);
						
						cardLayout.addView(infoRow);
						addItem = true;
					}
				}
			}
			
			// set separator flag
			if (addItem) {
				showSep = true;
				showCard = true;
			}
			addItem = false;
			
			// check for email addresses
			found = false;
			sepShown = false;
			// Emails use the same layout as phones, labelled by email type and opened through
			// EmailClickListener.
			mapItems = ContactsSyncUtils.getEmailsByType(mail, entry.contactId, false);

			for (int i=0; i<mapItems.size(); i++) {
				int typeId = mapItems.keyAt(i);
				ArrayList<String> emails = mapItems.get(typeId);
				
				resId = ContactsContract.CommonDataKinds.Email.getTypeLabelResource(typeId);
				String entryDesc = mail.getResources().getString(resId);
				
				// only display if list has items
				if (!emails.isEmpty()) {
					for (String entry : emails) {
						View infoRow = vi.inflate(R.layout.info_row, cardLayout, false);
						
						if (!found) {
							// set left icon for first add operation
							iconResId = R.drawable.ic_email;
							((ImageView) infoRow.findViewById(R.id.icon)).setImageResource(iconResId);
							found = true;
						}
						
						// check if separator is needed
						if (showSep && !sepShown) {
							((ImageView) infoRow.findViewById(R.id.separator)).setVisibility(View.VISIBLE);
							sepShown = true;
						}
						
						TextView data = ((TextView) infoRow.findViewById(R.id.data));
						data.setText(entry);
						data.setOnClickListener(new EmailClickListener(this, entry));
						((TextView) infoRow.findViewById(R.id.data_lbl)).setText(entryDesc);
						
						cardLayout.addView(infoRow);
						addItem = true;
					}
				}
			}
			
			// set separator flag
			if (addItem) {
				showSep = true;
				showCard = true;
			}
			
			// check for websites
			found = false;
			sepShown = false;
			addItem = false;
			// Websites come as a flat list that may be null; their rows have no type label and a
			// 24dp minimum height.
			subItems = ContactsSyncUtils.getWebsites(mail, entry.contactId, false);
			if (subItems != null && !subItems.isEmpty()) {
				for (String entry : subItems) {
					View infoRow = vi.inflate(R.layout.info_row, cardLayout, false);
					
					if (!found) {
						// set left icon for first add operation
						iconResId = R.drawable.ic_web;
						((ImageView) infoRow.findViewById(R.id.icon)).setImageResource(iconResId);
						found = true;
					}
					
					// check if separator is needed
					if (showSep && !sepShown) {
						((ImageView) infoRow.findViewById(R.id.separator)).setVisibility(View.VISIBLE);
						sepShown = true;
					}
					
					TextView data = ((TextView) infoRow.findViewById(R.id.data));
					data.setMinHeight(App.dpToPx(mail,24));
					data.setText(entry);
					data.setOnClickListener(new UrlClickListener(this, entry));
					
					((TextView) infoRow.findViewById(R.id.data_lbl)).setVisibility(View.GONE);
					
					cardLayout.addView(infoRow);
					addItem = true;
				}
			}
			
			// set separator flag
			if (addItem) {
				showSep = true;
				showCard = true;
			}
			
			// check for mailing addresses
			found = false;
			sepShown = false;
			addItem = false;
			int typeId;
			// Postal addresses follow the phone pattern, labelled by postal type and tapped
			// through AddressClickListener.
			mapItems = ContactsSyncUtils.getAddressesByType(mail, entry.contactId, false);

			for (int i=0; i<mapItems.size(); i++) {
				typeId = mapItems.keyAt(i);
				ArrayList<String> addresses = mapItems.get(typeId);
				
				resId = ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabelResource(typeId);
				String entryDesc = mail.getResources().getString(resId);
				
				// only display if list has items
				if (!addresses.isEmpty()) {
					for (String entry : addresses) {
						View infoRow = vi.inflate(R.layout.info_row, cardLayout, false);
						
						if (!found) {
							// set left icon for first add operation
							iconResId = R.drawable.ic_addr;
							((ImageView) infoRow.findViewById(R.id.icon)).setImageResource(iconResId);
							found = true;
						}
						
						// check if separator is needed
						if (showSep && !sepShown) {
							((ImageView) infoRow.findViewById(R.id.separator)).setVisibility(View.VISIBLE);
							sepShown = true;
						}
						
						TextView data = ((TextView) infoRow.findViewById(R.id.data));
						data.setText(entry);
						
						data.setOnClickListener(new AddressClickListener(this, entry));
						
						((TextView) infoRow.findViewById(R.id.data_lbl)).setText(entryDesc);

						cardLayout.addView(infoRow);
						addItem = true;
					}
				}
			}
			
			// set separator flag
			if (addItem) {
				showSep = true;
				showCard = true;
			}
			addItem = false;
			
			// check for notes
			found = false;
			sepShown = false;
			// Notes are the last section; their rows get no click listener and no label.
			subItems = ContactsSyncUtils.getNotes(mail, entry.contactId, false);
			if (subItems != null && !subItems.isEmpty()) {
				for (int i=0; i<subItems.size(); i++) {
					String entry = subItems.get(i);
					View infoRow = vi.inflate(R.layout.info_row, cardLayout, false);
					
					if (!found) {
						// set left icon for first add operation
						iconResId = R.drawable.ic_notes;
						((ImageView) infoRow.findViewById(R.id.icon)).setImageResource(iconResId);
						found = true;
					}
					
					// check if separator is needed
					if (showSep && !sepShown) {
						((ImageView) infoRow.findViewById(R.id.separator)).setVisibility(View.VISIBLE);
						sepShown = true;
					}
					
					TextView data = ((TextView) infoRow.findViewById(R.id.data));
					data.setMinHeight(App.dpToPx(mail,30));
					data.setText(entry);
					
					((TextView) infoRow.findViewById(R.id.data_lbl)).setVisibility(View.GONE);
					
					cardLayout.addView(infoRow);
					addItem = true;
				}
			}
			
			// showCard covers every section before notes and addItem covers notes, so the card is
			// added when any section produced a row. For example, with a contact that has only a
			// note, showCard is false, addItem is true, and the card is shown.
			if (addItem || showCard) {
				// now add the card layout to the container
				mail.cardContainer.addView(cardLayout);
			}
			
		// no matching contact - offer a reverse lookup search instead
		} else if (!TextUtils.isEmpty(ContactsSyncUtils.stripNonDialChars(entry.source, "0-9\\*", false))) {
			// add reverse phone/contact lookup row at bottom
			View infoRow = vi.inflate(R.layout.info_search, mail.cardContainer, false);
			
			// Reached only when no contact is linked and stripping the source with the 0-9 and *
			// pattern leaves something, so there is a number worth searching.
			final EditText searchText = (EditText) infoRow.findViewById(R.id.txt_search_land);
			// The keyboard shows a search action, and NO_EXTRACT_UI stops the full-screen
			// landscape editor from covering the card.
			searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			
			final RadioButton revPhone = (RadioButton) infoRow.findViewById(R.id.radio_rev_phone);
			revPhone.setOnClickListener(new PhoneNumberFillListener(this, searchText));
			
			final RadioButton revName = (RadioButton) infoRow.findViewById(R.id.radio_rev_name);
			// Both fill listeners are attached before revPhone is clicked below, so that click
			// already fills the box through PhoneNumberFillListener and the search defaults to
			// phone lookup.
			revName.setOnClickListener(new ValueFillListener(this, searchText));
			
			// click the phone radio by default
			revPhone.performClick();
			
			((ImageButton) infoRow.findViewById(R.id.btn_search_land)).setOnClickListener(new ReverseSearchClickListener(this, searchText, revPhone));
			
			// now add the search card layout to the container
			mail.cardContainer.addView(infoRow);
		}
		
		// scroll to top of list
		mail.scrollView.scrollTo(0, 0);
	}
};
