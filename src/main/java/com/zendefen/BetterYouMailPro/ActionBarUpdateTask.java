/*
 * Updates the history screen's action bar items to match the entry selected in the list. When
 * App.isTablet returns true, it reads the selection from the RecyclerView's EntryAdapter. It shows
 * the call, SMS, calendar and contact items only for an entry with a dialable number, switching
 * the contact item between add and open. It then sizes the spacer item's action view to fill the
 * remaining width. Otherwise it hides the spacer and all four items. Every menu item is a field of
 * the shared BetterYouMailHistory, so they must exist before run is called.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

class ActionBarUpdateTask implements Runnable
	{
		ActionBarUpdateTask(BetterYouMailHistory hist)
			{
				this.history = hist;
			}

		final BetterYouMailHistory history;

		@Override
		public void run()
			{
				if(App.isTablet(this.history))
					{
						// Running dp total that feeds the spacer width below; it grows by 192dp
						// only when the four entry items are shown.
						int availWidthDp = 48;

						// Update number of items to show in action bar
						YouMailHistEntry entry;

						// A missing list or adapter counts as no selection, so all four items are
						// hidden.
						if(this.history.recyclerView == null || this.history.recyclerView.getAdapter() == null)
								entry = null;
						else
								entry = ((EntryAdapter)this.history.recyclerView.getAdapter()).getSelectedEntry();

						if(entry == null)
							{
								this.history.callItem.setVisible(false);
								this.history.smsItem.setVisible(false);
								this.history.calendarItem.setVisible(false);
								this.history.contactItem.setVisible(false);
							}
						else if(entry.hasDialableNumber())
							{
								this.history.callItem.setVisible(true);
								this.history.smsItem.setVisible(true);
								this.history.calendarItem.setVisible(true);
								this.history.contactItem.setVisible(true);
								availWidthDp += 192;

								// If a contact, set icon to open Contact; otherwise, set icon to add contact
								if(TextUtils.isEmpty(entry.contactId))
									{
										this.history.contactItem.setIcon(R.drawable.ic_contact_add);
										this.history.contactItem.setTitle("Add Contact");
									}
								else
									{
										this.history.contactItem.setIcon(R.drawable.ic_contact);
										this.history.contactItem.setTitle("Open Contact");
									}
							}
						else
							{
								this.history.callItem.setVisible(false);
								this.history.smsItem.setVisible(false);
								this.history.calendarItem.setVisible(false);
								this.history.contactItem.setVisible(false);
							}

						// Set empty action view approximate width to mimic the space
						View v = MenuItemCompat.getActionView(this.history.spacerItem);
						if(v != null)
							{
								ViewGroup.LayoutParams lp = v.getLayoutParams();
								// The width is in pixels: the display dimension minus the dp total
								// converted by dpToPx. With a dialable entry, 48+192+70+240 =
								// 550dp is subtracted; otherwise 48+70+240 = 358dp.
								lp.width = App.getDisplayDimension(this.history) - App.dpToPx((Context)this.history, (double)(availWidthDp + 70 + 240));
							}
						this.history.spacerItem.setVisible(true);
					}
				else
					{
						// Detail view is no longer present; hide call details
						this.history.spacerItem.setVisible(false);
						this.history.callItem.setVisible(false);
						this.history.smsItem.setVisible(false);
						this.history.calendarItem.setVisible(false);
						this.history.contactItem.setVisible(false);
					}
			}
	}
