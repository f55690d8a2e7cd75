package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Builds the landscape detail card: the actions row, then organization, phone, email, web, address
 * and notes sections, then a bottom margin. With filterIndex 1, data is read by aggregate id;
 * otherwise it comes from the stored contact found by raw id.
 */
class ContactCardBuilder implements Runnable {
	final BetterYouMailContacts contacts;
	final YouMailContact contact;
	final int position;
	final MessageViewHolder holder;
	
	ContactCardBuilder(BetterYouMailContacts contacts, YouMailContact contact, int position, MessageViewHolder holder) {
		this.contacts = contacts;
		this.contact = contact;
		this.position = position;
		this.holder = holder;
	}
	
	@Override
	public void run() {
		// Clears the previous card so repeated runs do not stack cards.
		contacts.landscapeLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) contacts.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// inflate layout and set up landscape view
		View actionsLayout = inflater.inflate(R.layout.actions_contacts_land, contacts.landscapeLayout, false);
		// Inflated unattached. It is added only if at least one section produced rows.
		LinearLayout infoLayout = (LinearLayout) inflater.inflate(R.layout.card_layout, contacts.landscapeLayout, false);
		
		// prepare the spinners for the YouMail actions
		final Spinner greetingSpinner = (Spinner) actionsLayout.findViewById(R.id.spin_greet);
		final View greetingOverlay = actionsLayout.findViewById(R.id.spin_greet_overlay);
		final Spinner actionSpinner = (Spinner) actionsLayout.findViewById(R.id.spin_act);
		final View actionOverlay = actionsLayout.findViewById(R.id.spin_act_overlay);
		// Posted rather than run inline, so the width update happens after this pass has built and
		// attached the spinners.
		contacts.handler.post(new SpinnerWidthUpdater(this, greetingSpinner, actionSpinner));
		contacts.setupSpinners(contact, position, holder, actionSpinner, actionOverlay, greetingSpinner, greetingOverlay);
		contacts.landscapeLayout.addView(actionsLayout);
	
		// compile contact info, if there is any
		// *** Organization ***
		// get the organization field, if there is one
		YouMailContact storedContact = null;
		// storedContact is loaded only here. Every non-1 branch below dereferences it, so these
		// filterIndex checks must stay in step.
		if (contacts.filterIndex != 1)
			storedContact = ContactsSyncUtils.getContactByRawId(contacts, contact.rawId);

		ArrayList<String> organizations = new ArrayList<>();
		if (contacts.filterIndex == 1)
			organizations = ContactsSyncUtils.getOrganizations(contacts, contact.aggregateId,
				false);
		else
			if (!TextUtils.isEmpty(storedContact.organization))
				organizations.add(storedContact.organization);

		// Only the first row of each section gets an icon. The flag is reset before each section.
		boolean hideIcon = false;
		boolean showCard = false;
		if (organizations != null && !organizations.isEmpty()) {
			showCard = true;
			for (int i = 0; i < organizations.size(); i++) {
				final String org = organizations.get(i);
				final String fOrg = org;
				
				// inflate the info item
				View infoItem = inflater.inflate(R.layout.info_row, infoLayout, false);
				
				// if there are multiple org names, hide all the icons but the first
				if (!hideIcon) {
					((ImageView) infoItem.findViewById(R.id.icon)).setImageResource(R.drawable.ic_ph_work);
					hideIcon = true;
				}
				
				// set up the row and add it to the card
				TextView data = (TextView) infoItem.findViewById(R.id.data);
				data.setMinHeight(App.dpToPx(contacts, 30.0));
				data.setText(org);
				data.setOnClickListener(new OrganizationClickListener(this, fOrg));
				((TextView) infoItem.findViewById(R.id.data_lbl)).setVisibility(View.GONE);
				infoLayout.addView(infoItem);
			}
		}
		
		// *** Phones ***
		// prepare the list with the phone data
		boolean showSeparator = showCard;
		// showSeparator now means an earlier section has rows, and showCard tracks the current
		// section. Each section ends by folding showCard into showSeparator.
		showCard = false;
		SparseArray<ArrayList<String>> phoneNumberCollection = new SparseArray<>();
		
		if (contacts.filterIndex == 1)
			phoneNumberCollection = ContactsSyncUtils.getPhonesByType(contacts, contact.aggregateId, false);
		else {
			// phoneFields and phoneTypes are parallel arrays indexed together. Fields sharing a
			// type collect under one key; for example, fields 0 and 2 with the same type give one
			// two-item list.
			for (int i = 0; i < YouMailContact.phoneFields.length; i++) {
				String phone = storedContact.getField(YouMailContact.phoneFields[i]);
				int type = YouMailContact.phoneTypes[i];
				// This if has no braces; the if/else below runs only for a non-empty number.
				if (!TextUtils.isEmpty(phone))
				if (phoneNumberCollection.indexOfKey(type) >= 0) {
					ArrayList<String> items = phoneNumberCollection.get(type);
					items.add(phone);
				} else {
					ArrayList<String> items = new ArrayList<>();
					items.add(phone);
					phoneNumberCollection.put(type, items);
				}
			}
		}
		
		// compile phone info
		hideIcon = false;
		boolean phoneSeparatorVisible = false;
		// SparseArray iterates in ascending key order, so groups appear in type-constant order,
		// not field order.
		for (int i = 0; i < phoneNumberCollection.size(); i++) {
			int plo = phoneNumberCollection.keyAt(i);
			ArrayList<String> pNumbers = phoneNumberCollection.get(plo);
			// The label resource id goes through String and back to int unchanged before being
			// resolved to text.
			String ployee = ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(plo) + "";
			String poyee = contacts.getResources().getString(Integer.parseInt(ployee));
			
			if (!pNumbers.isEmpty()) {
				showCard = true;
				for (final String pn : pNumbers) {
					final String fPn = pn;
					View infoItem = inflater.inflate(R.layout.info_row, infoLayout, false);
					
					// if there's more than one number, hide all the icons but the first
					if (!hideIcon) {
						((ImageView) infoItem.findViewById(R.id.icon)).setImageResource(R.drawable.ic_phone);
						hideIcon = true;
					}
					
					// if an earlier section is shown, separate this one from it
					if (showSeparator && !phoneSeparatorVisible) {
						((ImageView) infoItem.findViewById(R.id.separator)).setVisibility(View.VISIBLE);
						// Only the first row of a section shows the separator.
						phoneSeparatorVisible = true;
					}
					
					// set up the row and add it to the card
					TextView data = (TextView) infoItem.findViewById(R.id.data);
					// The formatted number is parsed as HTML, not shown as plain text.
					data.setText(Html.fromHtml(ContactsSyncUtils.formatPhoneNumber(pn, false)));
					data.setOnClickListener(new DialClickListener3(this, fPn));
					((TextView) infoItem.findViewById(R.id.data_lbl)).setText(poyee);
					infoLayout.addView(infoItem);
				}
			}
		}
		if (showCard)
			showSeparator = true;
		
		// *** Email ***
		// prepare the list with the email data
		showCard = false;
		SparseArray<ArrayList<String>> emailCollection = new SparseArray<>();
		
		if (contacts.filterIndex == 1)
			emailCollection = ContactsSyncUtils.getEmailsByType(contacts, contact.aggregateId, false);
		else {
			for (int i = 0; i < YouMailContact.emailFields.length; i++) {
				String email = storedContact.getField(YouMailContact.emailFields[i]);
				int type = YouMailContact.emailTypes[i];
				if (!TextUtils.isEmpty(email))
				if (emailCollection.indexOfKey(type) >= 0) {
					ArrayList<String> items = emailCollection.get(type);
					items.add(email);
				} else {
					ArrayList<String> items = new ArrayList<>();
					items.add(email);
					emailCollection.put(type, items);
				}
			}
		}
		
		// compile email info
		hideIcon = false;
		boolean emailSeparatorVisible = false;
		// Same grouping as phones: ascending type order, with the label resolved from the type's
		// resource id.
		for (int i = 0; i < emailCollection.size(); i++) {
			int elo = emailCollection.keyAt(i);
			ArrayList<String> eAddresses = emailCollection.get(elo);
			String elogee = ContactsContract.CommonDataKinds.Email.getTypeLabelResource(elo) + "";
			String pogee = contacts.getResources().getString(Integer.parseInt(elogee));
			
			if (!eAddresses.isEmpty()) {
				showCard = true;
				for (final String ea : eAddresses) {
					final String fEa = ea;
					View infoItem = inflater.inflate(R.layout.info_row, infoLayout, false);
					
					// if there's more than one mail, hide all the icons but the first
					if (!hideIcon) {
						((ImageView) infoItem.findViewById(R.id.icon)).setImageResource(R.drawable.ic_email);
						hideIcon = true;
					}
					
					// if an earlier section is shown, separate this one from it
					if (showSeparator && !emailSeparatorVisible) {
						((ImageView) infoItem.findViewById(R.id.separator)).setVisibility(View.VISIBLE);
						emailSeparatorVisible = true;
					}
					
					// set up the row and add it to the card
					TextView data = (TextView) infoItem.findViewById(R.id.data);
					data.setText(ea);
					data.setOnClickListener(new EmailClickListener(this, fEa));
					((TextView) infoItem.findViewById(R.id.data_lbl)).setText(pogee);
					infoLayout.addView(infoItem);
				}
			}
		}
		if (showCard)
			showSeparator = true;
		
		// *** Web ***
		showCard = false;
		// The web section exists only for filterIndex 1; stored contacts contribute no websites.
		if (contacts.filterIndex == 1) {
			// get all sites
			ArrayList<String> nets = ContactsSyncUtils.getWebsites(contacts, contact.aggregateId, false);
			boolean netsShown = false;
			
			// set up all net info
			if (nets != null && !nets.isEmpty()) {
				emailSeparatorVisible = false; // borrowing this flag to show the separator
				showCard = true;
				for (final String ea : nets) {
					final String fEa = ea;
					View infoItem = inflater.inflate(R.layout.info_row, infoLayout, false);
					
					// if there's more than one site, hide all the icons but the first
					if (!netsShown) {
						((ImageView) infoItem.findViewById(R.id.icon)).setImageResource(R.drawable.ic_web);
						// netsShown plays the hideIcon role for this section.
						netsShown = true;
					}
					
					// if an earlier section is shown, separate this one from it
					if (showSeparator && !emailSeparatorVisible) {
						((ImageView) infoItem.findViewById(R.id.separator)).setVisibility(View.VISIBLE);
						emailSeparatorVisible = true;
					}
					
					// setup and add the row
					TextView website = (TextView) infoItem.findViewById(R.id.data);
					website.setMinHeight(App.dpToPx(contacts, 24.0));
					website.setText(ea);
					website.setOnClickListener(new UrlClickListener2(this, fEa));
					((TextView) infoItem.findViewById(R.id.data_lbl)).setVisibility(View.GONE);
					infoLayout.addView(infoItem);
				}
			}
		}
		if (showCard)
			showSeparator = true;

		// *** Addresses ***
		// prepare the list with the address data
		showCard = false;
		SparseArray<ArrayList<String>> addressCollection = new SparseArray<>();
		
		if (contacts.filterIndex == 1)
			addressCollection = ContactsSyncUtils.getAddressesByType(contacts, contact.aggregateId, false);
		else {
			String stAdd = storedContact.getFormattedAddress();
			if (!TextUtils.isEmpty(stAdd)) {
				ArrayList<String> items = new ArrayList<>();
				items.add(stAdd);
				// The stored contact's single formatted address is always filed and labelled as
				// TYPE_HOME.
				addressCollection.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME, items);
			}
		}
		
		// compile address info
		hideIcon = false;
		boolean addressSeparatorVisible = false;
		for (int i = 0; i < addressCollection.size(); i++) {
			int alo = addressCollection.keyAt(i);
			ArrayList<String> addresses = addressCollection.get(alo);
			String alogee = ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabelResource(alo) + "";
			String apogee = contacts.getResources().getString(Integer.parseInt(alogee));
			
			if (!addresses.isEmpty()) {
				showCard = true;
				for (final String ea : addresses) {
					final String fEa = ea;
					View infoItem = inflater.inflate(R.layout.info_row, infoLayout, false);
					
					// if there's more than one address, hide all the icons but the first
					if (!hideIcon) {
						((ImageView) infoItem.findViewById(R.id.icon)).setImageResource(R.drawable.ic_addr);
						hideIcon = true;
					}
					
					// if an earlier section is shown, separate this one from it
					if (showSeparator && !addressSeparatorVisible) {
						((ImageView) infoItem.findViewById(R.id.separator)).setVisibility(View.VISIBLE);
						addressSeparatorVisible = true;
					}
					
					// setup and add the row
					TextView data = (TextView) infoItem.findViewById(R.id.data);
					data.setText(ea);
					data.setOnClickListener(new AddressClickListener(this, fEa));
					((TextView) infoItem.findViewById(R.id.data_lbl)).setText(apogee);
					infoLayout.addView(infoItem);
				}
			}
		}
		if (showCard)
			showSeparator = true;
		
		// *** Notes ***
		showCard = false;
		ArrayList<String> notes = new ArrayList<>();
		if (contacts.filterIndex == 1)
			notes = ContactsSyncUtils.getNotes(contacts, contact.aggregateId, false);
		else
			if (!TextUtils.isEmpty(storedContact.notes))
				notes.add(storedContact.notes);
		
		// compile notes info
		hideIcon = false;
		// The address flag is reused for notes and reset here, so the notes section gets its own
		// separator.
		addressSeparatorVisible = false;
		if (notes != null && !notes.isEmpty()) {
			showCard = true;
			for (int i = 0; i < notes.size(); i++) {
				String note = notes.get(i);
				View infoItem = inflater.inflate(R.layout.info_row, infoLayout, false);
				
				// if there are multiple notes, hide all the icons but the first
				if (!hideIcon) {
					((ImageView) infoItem.findViewById(R.id.icon)).setImageResource(R.drawable.ic_notes);
					hideIcon = true;
				}
				
				// if an earlier section is shown, separate this one from it
				if (showSeparator && !addressSeparatorVisible) {
					((ImageView) infoItem.findViewById(R.id.separator)).setVisibility(View.VISIBLE);
					addressSeparatorVisible = true;
				}
				
				// setup and add the row
				TextView noteView = (TextView) infoItem.findViewById(R.id.data);
				noteView.setMinHeight(App.dpToPx(contacts, 30.0));
				noteView.setText(note);
				((TextView) infoItem.findViewById(R.id.data_lbl)).setVisibility(View.GONE);
				infoLayout.addView(infoItem);
			}
		}
		if (showCard)
			showSeparator = true;
		
		// actually add the info layout to the contact card if there's something to show in there
		if (showSeparator)
			contacts.landscapeLayout.addView(infoLayout);
		
		// Add a large margin at the bottom to make sure the buttons display properly
		View margin = new View(contacts);
		// The margin is added even when the info layout was skipped.
		margin.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, App.dpToPx(contacts, 60.0)));
		contacts.landscapeLayout.addView(margin);
		
		// Resets the scroll so a newly built card starts at the top instead of keeping the
		// previous card's position.
		contacts.landscapeScroll.scrollTo(0, 0);
		
	}
	
}
