/*
 * Rebuilds the landscape detail panel of BetterYouMailHistory for one history entry, replacing
 * what it showed before. An entry with a dialable source or a contactId gets the two action
 * spinners, bound through history.bindActionSpinners. They are followed by a contact card built
 * from ContactsSyncUtils lookups or, without a contact, by a reverse-lookup search box. Any other
 * entry gets a blocked notice. Each row or button gets a listener holding this loader, through
 * which it reaches history and entry. It inflates and adds views, so it has to run on the UI
 * thread.
 */
package com.zendefen.BetterYouMailPro;

import android.accounts.Account;
import android.content.Context;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

class HistoryDetailsLoader implements Runnable
	{
		HistoryDetailsLoader(BetterYouMailHistory hist, YouMailHistEntry entry, YouMailContact contact, String actionType,
				Account account, boolean isUpdate)
			{
				this.history = hist;
				this.entry = entry;
				this.contact = contact;
				this.label = actionType;
				this.account = account;
				this.forceRefresh = isUpdate;
			}

		final BetterYouMailHistory history;
		final YouMailHistEntry entry;
		final YouMailContact contact;
		/**
		 * Action type given by the caller; here it is only forwarded to bindActionSpinners.
		 */
		final String label;
		final Account account;
		/**
		 * Holds the caller's isUpdate flag, likewise only forwarded to bindActionSpinners.
		 */
		final boolean forceRefresh;

		@Override
		public void run()
			{
				// Clearing first makes each run replace the panel instead of appending to it.
				this.history.landscapeLayout.removeAllViews();

				LayoutInflater layMan = (LayoutInflater)this.history.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// Layout for cases where we actually have a source number or a contact
				if(!TextUtils.isEmpty(ContactsSyncUtils.stripNonDialChars(this.entry.source, "0-9\\*", false)) ||
						!TextUtils.isEmpty(this.entry.contactId))
					{
						// Reached when the source keeps characters after stripNonDialChars or a
						// contactId exists. Views are inflated with attachToRoot false, so they
						// take landscapeLayout's layout params but are added explicitly: spinners
						// first, card after.
						View actionsLayout = layMan.inflate(R.layout.actions_hist_land, this.history.landscapeLayout, false);
						LinearLayout infoLayout = (LinearLayout)layMan.inflate(R.layout.card_layout, this.history.landscapeLayout, false);

						// Load up spinner #1
						Spinner spinnerGreet = (Spinner)actionsLayout.findViewById(R.id.spin_greet);
						View spinnerGreetOverlay = actionsLayout.findViewById(R.id.spin_greet_overlay);

						// Load up spinner #2
						Spinner spinner = (Spinner)actionsLayout.findViewById(R.id.spin_act);
						View spinnerOverlay = actionsLayout.findViewById(R.id.spin_act_overlay);

						// Both spinners and their overlay views go to history, which wires them
						// for this entry.
						this.history.bindActionSpinners(this.entry, this.contact, this.label, this.account, this.forceRefresh, spinner,
								spinnerOverlay, spinnerGreet, spinnerGreetOverlay);

						// Add the spinners
						this.history.landscapeLayout.addView(actionsLayout);

						// If this is a contact, populate the side layout
						// with all the contact information we have
						if(!TextUtils.isEmpty(this.entry.contactId))
							{
								int pos = 0;
								ArrayList<String> data;
								// added records whether any card row exists yet, across all
								// sections. Each section shows at most one separator, on its first
								// row with a row above it. For example, no organizations, two
								// phones and one email give no separator on phone one, one on
								// phone two and one on the email.
								boolean added = false;

								// Add organizations
								data = ContactsSyncUtils.getOrganizations(this.history, this.entry.contactId, false);
								// A null or empty list skips the section.
								if(data != null && !data.isEmpty())
									{
										View info;
										TextView txt;
										ImageView separator;
										int count = data.size();
										int separatorCount = 0;
										// Only a section's first row receives the section icon;
										// later rows keep whatever icon info_row inflates with.
										boolean iconSet = false;

										String org;
										while(pos < count)
											{
												org = data.get(pos);
												info = layMan.inflate(R.layout.info_row, infoLayout, false);

												// Set icon if not already set
												if(!iconSet)
													{
														((ImageView)info.findViewById(R.id.icon)).setImageResource(R.drawable.ic_ph_work);
														iconSet = true;
													}

												// Set separator once, after the first row
												if(added && separatorCount < 1)
													{
														separator = (ImageView)info.findViewById(R.id.separator);
														separator.setVisibility(View.VISIBLE);
														separatorCount++;
													}

												// Get textview and setup org
												txt = (TextView)info.findViewById(R.id.data);
												// Organization rows get a 30dp minimum height,
												// converted to pixels by App.dpToPx, and their label
												// view is hidden.
												txt.setMinHeight(App.dpToPx(this.history, 30.0));
												txt.setText(org);
												// Each row's listener carries its own organization
												// string.
												txt.setOnClickListener(new OrganizationClickListener(this, org));

												// Hide org label
												((TextView)info.findViewById(R.id.data_lbl)).setVisibility(View.GONE);

												infoLayout.addView(info);
												pos++;
												added = true;
											}
									}

								// Add phone numbers
								int i = 0;
								ArrayList<String> values;
								int first, numPhones = 0;
								// Phones come grouped by type key. The loop calls size() without a
								// null check, so getPhonesByType is expected to return an array.
								// SparseArray iterates keys in ascending order, which orders the
								// groups.
								SparseArray<ArrayList<String>> phones = ContactsSyncUtils.getPhonesByType(this.history, this.entry.contactId, false);

								// Reused for emails and addresses, being reset to false before
								// each section.
								boolean iconSet = false;
								for(i = 0; i < phones.size(); i++)
									{
										first = phones.keyAt(i);
										values = phones.get(first);
										// The type key becomes the framework's label string, shown
										// beside every number of that type.
										int resId = ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(first);
										String phoneType = this.history.getResources().getString(resId);
										if(!values.isEmpty())
											{
												for(String p : values)
													{
														View info = layMan.inflate(R.layout.info_row, infoLayout, false);

														// Set icon
														if(!iconSet)
															{
																((ImageView)info.findViewById(R.id.icon)).setImageResource(R.drawable.ic_phone);
																iconSet = true;
															}

														// Set separator once, if rows were already added
														if(added && numPhones < 1)
															{
																ImageView separator = (ImageView)info.findViewById(R.id.separator);
																separator.setVisibility(View.VISIBLE);
																// Acts only as a shown-separator flag; it never
																// exceeds 1.
																numPhones++;
															}

														TextView txt = (TextView)info.findViewById(R.id.data);
														// The formatted number is parsed as HTML, while the
														// raw value p is what the dial listener receives.
														txt.setText(Html.fromHtml(ContactsSyncUtils.formatPhoneNumber(p, false)));
														txt.setOnClickListener(new PhoneDialClickListener(this, p));

														// Set label
														TextView label = (TextView)info.findViewById(R.id.data_lbl);
														label.setText(phoneType);

														infoLayout.addView(info);
														added = true; // Make sure to add divider later
													}
											}
									}

								// Add emails
								int em = 0;
								// Emails follow the phone pattern: type groups in key order,
								// framework type labels, one icon and at most one separator; this
								// array is also used without a null check.
								SparseArray<ArrayList<String>> emails = ContactsSyncUtils.getEmailsByType(this.history, this.entry.contactId, false);

								int numEmails = 0;
								iconSet = false;
								for(em = 0; em < emails.size(); em++)
									{
										first = emails.keyAt(em);
										values = emails.get(first);
										int resId = ContactsContract.CommonDataKinds.Email.getTypeLabelResource(first);
										String emailType = this.history.getResources().getString(resId);
										if(!values.isEmpty())
											for(String e : values)
												{
													View info = layMan.inflate(R.layout.info_row, infoLayout, false);

													// Set icon
													if(!iconSet)
														{
															((ImageView)info.findViewById(R.id.icon)).setImageResource(R.drawable.ic_email);
															iconSet = true;
														}

													// Set separator once, if rows were already added
													if(added && numEmails < 1)
														{
															ImageView separator = (ImageView)info.findViewById(R.id.separator);
															separator.setVisibility(View.VISIBLE);
															numEmails++;
														}

													TextView txt = (TextView)info.findViewById(R.id.data);
													txt.setText(e);
													txt.setOnClickListener(new EmailClickListener(this, e));

													// Set label
													TextView label = (TextView)info.findViewById(R.id.data_lbl);
													label.setText(emailType);

													infoLayout.addView(info);
													added = true; // Make sure to add divider later
												}
									}

								// Add websites
								data = ContactsSyncUtils.getWebsites(this.history, this.entry.contactId, false);
								if(data != null && !data.isEmpty())
									{
										View info;
										TextView txt;
										ImageView separator;
										int separatorCount = 0;
										// Separate name because iconSet is already in scope here;
										// it still covers only this section.
										boolean iconSet2 = false;

										for(String org : data)
											{
												info = layMan.inflate(R.layout.info_row, infoLayout, false);

												// Set icon if not already set
												if(!iconSet2)
													{
														((ImageView)info.findViewById(R.id.icon)).setImageResource(R.drawable.ic_web);
														iconSet2 = true;
													}

												// Set separator once, if rows were already added
												if(added && separatorCount < 1)
													{
														separator = (ImageView)info.findViewById(R.id.separator);
														separator.setVisibility(View.VISIBLE);
														separatorCount++;
													}

												// Get textview and setup website
												txt = (TextView)info.findViewById(R.id.data);
												// Website rows use a 24dp minimum height and no
												// label.
												txt.setMinHeight(App.dpToPx(this.history, 24.0));
												txt.setText(org);
												txt.setOnClickListener(new WebsiteOpenClickListener(this, org));

												// Hide label
												((TextView)info.findViewById(R.id.data_lbl)).setVisibility(View.GONE);

												infoLayout.addView(info);
												added = true;
											}
									}

								// Add addresses
								int a = 0;
								// Postal addresses use the same grouped shape, labeled by
								// StructuredPostal type, and this array too is used without a null
								// check.
								SparseArray<ArrayList<String>> addresses = ContactsSyncUtils.getAddressesByType(this.history, this.entry.contactId,
										false);

								int numAddress = 0;
								iconSet = false;
								for(a = 0; a < addresses.size(); a++)
									{
										first = addresses.keyAt(a);
										values = addresses.get(first);
										int resId = ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabelResource(first);
										String addressType = this.history.getResources().getString(resId);

										if(!values.isEmpty())
											for(String e : values)
												{
													View info = layMan.inflate(R.layout.info_row, infoLayout, false);

													// Set icon
													if(!iconSet)
														{
															((ImageView)info.findViewById(R.id.icon)).setImageResource(R.drawable.ic_addr);
															iconSet = true;
														}

													// Set separator once, if rows were already added
													if(added && numAddress < 1)
														{
															ImageView separator = (ImageView)info.findViewById(R.id.separator);
															separator.setVisibility(View.VISIBLE);
															numAddress++;
														}

													TextView txt = (TextView)info.findViewById(R.id.data);
													txt.setText(e);
													txt.setOnClickListener(new AddressClickListener(this, e));

													// Set label
													TextView label = (TextView)info.findViewById(R.id.data_lbl);
													label.setText(addressType);

													infoLayout.addView(info);
													added = true; // Make sure to add divider later
												}
									}

								// The card is attached only if some section produced a row, so a
								// contact with no stored details shows just the spinners.
								if(added)
										this.history.landscapeLayout.addView(infoLayout);
							}
						else
							{
								// Show reverse lookup layout
								final View searchLayout = layMan.inflate(R.layout.info_search, this.history.landscapeLayout, false);
								// Without a contact, the panel offers a search on the number or
								// the caller name instead.
								final EditText searchText = (EditText)searchLayout.findViewById(R.id.txt_search_land);
								// NO_EXTRACT_UI keeps the keyboard from switching to full-screen
								// editing in landscape, and ACTION_SEARCH makes the enter key a
								// search key.
								searchText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);

								final RadioButton revPhone = (RadioButton)searchLayout.findViewById(R.id.radio_rev_phone);
								// Each radio button refills the field: phone with the stripped
								// source, name with the caller name. The performClick below checks
								// the phone button and runs its listener, so the box starts filled
								// with the number.
								revPhone.setOnClickListener(new FillNumberClickListener(this, searchText));

								RadioButton revName = (RadioButton)searchLayout.findViewById(R.id.radio_rev_name);
								revName.setOnClickListener(new FillNameClickListener(this, searchText));

								// Default action is search on phone#
								revPhone.performClick();

								ImageButton searchButton = (ImageButton)searchLayout.findViewById(R.id.btn_search_land);
								// The button reads revPhone's checked state at click time to
								// choose the search type.
								searchButton.setOnClickListener(new ReverseLookupClickListener(this, searchText, revPhone));

								this.history.landscapeLayout.addView(searchLayout);
							}
					}
				else
					{
						// Show message saying entry is blocked
						View info = layMan.inflate(R.layout.blocked_desc, this.history.landscapeLayout, false);
						// An entry with no dialable source and no contact gets only this
						// description, without spinners.
						this.history.landscapeLayout.addView(info);
					}

				// Scrolls back to the top so a new entry is not shown at the previous entry's
				// offset.
				this.history.landscapeScroll.scrollTo(0, 0);
			}

	}
