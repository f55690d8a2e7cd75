package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

/**
 * Keeps a reference to the activity so that onDrawerStateChanged can close any open swipe in the message list.
 */
class NavDrawerToggle extends android.support.v7.app.ActionBarDrawerToggle {
    final BetterYouMail mail;

    NavDrawerToggle(BetterYouMail mail, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.mail = mail;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
        // This runs after the base handling; the list or its adapter may not exist yet, so both
        // are checked.
        if (mail.recyclerView != null && mail.recyclerView.getAdapter() != null) {
            ((YouMailEntryAdapter) mail.recyclerView.getAdapter()).closeSwipe();
        }
    }
}
