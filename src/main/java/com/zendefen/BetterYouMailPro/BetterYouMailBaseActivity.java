package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

/**
 * Base of the search screen: themed like the other screens, with the layout from getLayoutId, the
 * toolbar as action bar and a handler for posting to the UI thread. refreshState (run by the
 * subclass when it resumes) reloads the data through onReloadData.
 */
public abstract class BetterYouMailBaseActivity extends AppCompatActivity {
    private Handler handler;
    RecyclerView resultsView;
    boolean hasItems = false;
    int swipeSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so every view inflated afterwards picks the theme up.
        setTheme(ThemeResources.THEME_IDS[App.settings.appTheme]);
        super.onCreate(savedInstanceState);
        handler = new Handler();
        setContentView(getLayoutId());
        App.updateScreenSize(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    protected abstract int getLayoutId();

    /** Reloads the screen's data; refreshState calls it. */
    public void onReloadData() {
    }

    /** Hook for a data-changed event; does nothing here. */
    public void onReloadEvent() {
    }

    /** Adjusts the layout to the screen; also runs after a configuration change. */
    synchronized void updateLayout() {
    }

    void refreshState() {
        onReloadData();
    }

    void post(Runnable runnable) {
        handler.post(runnable);
    }

    /** The action bar's themed context (for toolbar widgets), or the activity without one. */
    Context getThemedContext() {
        ActionBar actionBar = getSupportActionBar();
        return actionBar != null ? actionBar.getThemedContext() : this;
    }

    Context getActivityContext() {
        return this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        App.updateScreenSize(this);
        updateLayout();
    }
}
