/*
 * Serves as the common base for screens that show one reusable custom dialog. onCreate applies the
 * saved theme before any view exists, inflates the layout the subclass names, fixes orientation
 * and sets up an optional toolbar as the action bar. showListDialog and showDialog both narrow
 * showFullDialog, which creates a single Dialog on first use and rewrites its content, title,
 * three buttons, dismiss action and key handling on every call. dismissDialog and isDialogShowing
 * act on that same instance. Subclasses supply getLayoutResId for onCreate and initViews, which is
 * run again on each handled configuration change.
 */
package com.zendefen.BetterYouMailPro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;

public abstract class BaseDialogActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Created on the first showFullDialog call and reused afterwards, so this activity shows at
     * most one such dialog, and each call must reset whatever the previous call configured.
     */
    private Dialog dialog;
    /**
     * Created in onCreate, so runDelayed cannot be used before onCreate has run.
     */
    Handler handler;
    boolean isLoading = false;
    boolean isPaused = false;
    LinearLayout cardContainer;
    ScrollView scrollView;
    boolean isRefreshing = false;
    ProgressDialog progressDialog = null;
    RecyclerView recyclerView;
    Toolbar toolbar;
    /**
     * Cleared by dismissDialog on every call, whether or not a dialog is showing.
     */
    boolean keepDialogOpen = false;

    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that inflated views
        // use it; appTheme is an index into THEME_IDS, and an out-of-range value throws here.
        setTheme(ThemeResources.THEME_IDS[App.settings.appTheme]);
        super.onCreate(savedInstanceState);
        try {
            getWindow().setBackgroundDrawable(null);
            if (getWindow().peekDecorView() != null) {
                // The flag is read by reflection, so a platform without that field throws, the
                // empty catch absorbs it and the window flags stay as they were; the call only
                // runs once a decor view exists.
                getWindow().clearFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
            }
        } catch (Exception e) {
        }
        this.handler = new Handler();
        // The subclass layout must be in place before the toolbar lookup below can find anything.
        setContentView(getLayoutResId());
        App.updateScreenSize(this);
        setRequestedOrientation(App.getOrientation((Context) this));
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Layouts without a toolbar view skip all action bar setup.
        if (this.toolbar != null) {
            setSupportActionBar(this.toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public void onNewIntent(Intent intent) {
        // Keeps getIntent pointing at the newest intent rather than the one that first started the
        // activity.
        setIntent(intent);
    }

    protected void runInBackground() {
        // Each call starts a new plain thread running a PhotoUpdater for this activity; nothing
        // here waits for it or stops it.
        new Thread(new PhotoUpdater(this)).start();
    }

    boolean checkContactSettings() {
        Runnable runnable;
        String title;
        String message;
        // Returns true only when both editing and sync are on; otherwise it queues a Yes/No prompt
        // and returns false at once, without waiting for the answer. Missing credentials take
        // precedence, giving the login prompt. With credentials, sync on and editing off gives the
        // editor prompt; sync off gives the sync prompt. For example, editing on, sync off and
        // credentials present lands in the last branch.
        boolean canEdit = App.settings.enableContactsEdit && App.settings.enableContactsSync;
        if (!canEdit) {
            if (!App.settings.hasCredentials()) {
                title = "YouMail Login Error";
                message = "This feature requires that you provide valid login credentials to the YouMail Service.\n\nWould you like to log in now?";
                runnable = new AppStartTask(this);
            } else if (!App.settings.enableContactsEdit && App.settings.enableContactsSync) {
                title = "YouMail Contact Editor";
                message = "In order to be able to control this setting, your phone must be set up to allow YouMail contact editing on your phone.\n\nWould you like to enable it?";
                runnable = new ContactSyncSettingsRunnable(this);
            } else {
                title = "YouMail Contact Sync";
                message = "In order to be able to control this setting, your phone must be set up to synchronize with the YouMail contacts.However, Contact Sync is currently disabled. \n\nWould you like to enable it in Settings?";
                runnable = new ContactSyncSettingsRunnable(this);
            }
            AlertDialogHelper.showConfirmDialog(this, title, message, "Yes", runnable, "No", null);
        }
        return canEdit;
    }

    void showListDialog(String title, CheckedListAdapter adapter, AdapterView.OnItemClickListener itemClickListener) {
        // List mode: no content view, no button captions and no dismiss action, so all three
        // footer buttons end up hidden.
        showFullDialog(title, null, adapter, itemClickListener, null, null, null, null, null, null, null);
    }

    void showDialog(String title, View view, String buttonCaption1, Runnable action1, String buttonCaption2, Runnable action2, String buttonCaption3, Runnable action3, Runnable onDismissAction) {
        // Content mode: a null adapter makes showFullDialog place the view in the scroll area.
        showFullDialog(title, view, null, null, buttonCaption1, action1, buttonCaption2, action2, buttonCaption3, action3, onDismissAction);
    }

    void showFullDialog(String title, View view, CheckedListAdapter adapter, AdapterView.OnItemClickListener itemClickListener, String button1Caption, Runnable action1, String button2Caption, Runnable action2, String button3Caption, Runnable action3, Runnable dismissedAction) {
        // Nothing is built or shown once the activity is finishing.
        if (!isFinishing()) {
            if (this.dialog == null) {
                this.dialog = new Dialog(this);
                this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.dialog.getWindow().setBackgroundDrawableResource(App.dataStore.dialogBackground);
                this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                this.dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                // Window features must be requested before setContentView, which is why the title
                // removal comes first.
                this.dialog.setContentView(R.layout.dialog_custom);
            }
            ScrollView scrollView = (ScrollView) this.dialog.findViewById(R.id.scroll_content);
            ListView listView = (ListView) this.dialog.findViewById(R.id.list_view);
            // The footer helper receives the list view unless a content view is supplied, which
            // replaces it below.
            View separatorView = listView;
            listView.setDivider(null);
            if (adapter == null) {
                listView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                // A ScrollView holds only one direct child, so the previous call's content must be
                // removed first.
                scrollView.removeAllViews();
                scrollView.addView(view);
                // The dialog is reused, so the scroll position of the previous content is reset.
                scrollView.scrollTo(0, 0);
            } else {
                scrollView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(adapter);
                if (itemClickListener != null) {
                    listView.setOnItemClickListener(itemClickListener);
                }
                listView.scrollTo(0, 0);
            }
            TextView titleView = (TextView) this.dialog.findViewById(R.id.title);
            // A null or empty title hides the title bar entirely.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            Button button1 = (Button) this.dialog.findViewById(R.id.btn_positive);
            button1.setTypeface(App.robotoBold);
            if (TextUtils.isEmpty(button1Caption)) {
                button1.setVisibility(View.GONE);
            } else {
                button1.setVisibility(View.VISIBLE);
                // Captions are shown uppercased in the default locale, so "Yes" appears as "YES".
                button1.setText(button1Caption.toUpperCase(Locale.getDefault()));
                button1.setOnClickListener(new RunnableClickListener(this, action1));
            }
            Button button2 = (Button) this.dialog.findViewById(R.id.btn_negative);
            button2.setTypeface(App.robotoBold);
            if (TextUtils.isEmpty(button2Caption)) {
                button2.setVisibility(View.GONE);
            } else {
                button2.setVisibility(View.VISIBLE);
                button2.setText(button2Caption.toUpperCase(Locale.getDefault()));
                button2.setOnClickListener(new RetryClickListener(this, action2));
            }
            Button button3 = (Button) this.dialog.findViewById(R.id.btn_3);
            button3.setTypeface(App.robotoBold);
            if (TextUtils.isEmpty(button3Caption)) {
                button3.setVisibility(View.GONE);
            } else {
                button3.setVisibility(View.VISIBLE);
                button3.setText(button3Caption.toUpperCase(Locale.getDefault()));
                button3.setOnClickListener(new RunnableClickListener2(this, action3));
            }
            // Replaced on every call, so only the dismiss action from the latest call runs.
            this.dialog.setOnDismissListener(new RunOnDismissListener(this, dismissedAction));
            // Only an exact match on this title blocks outside-touch cancelling and hands key
            // events to BackKeyListener with the second button. Every other title restores
            // outside-touch cancelling and clears the key listener, which is needed because the
            // dialog may still carry these settings from an earlier call.
            if ("Record A Greeting".equals(title)) {
                this.dialog.setCanceledOnTouchOutside(false);
                this.dialog.setOnKeyListener(new BackKeyListener(this, button2));
            } else {
                this.dialog.setCanceledOnTouchOutside(true);
                this.dialog.setOnKeyListener(null);
            }
            if (view != null) {
                separatorView = view;
            }
            View separator = this.dialog.findViewById(R.id.btn_bar_separator);
            // The three captions, nulls included, let the helper decide whether the footer
            // separator shows.
            String[] strArr = new String[3];
            strArr[0] = button1Caption;
            strArr[1] = button2Caption;
            strArr[2] = button3Caption;
            AlertDialogHelper.updateFooterVisibility(scrollView, separatorView, separator, strArr);
            // Finishing is checked again just before showing.
            if (!isFinishing()) {
                this.dialog.show();
            }
        }
    }

    void dismissDialog() {
        if (this.keepDialogOpen) {
            this.keepDialogOpen = false;
        }
        if (this.dialog != null && this.dialog.isShowing()) {
            try {
                // Any exception from dismiss is swallowed so that callers continue.
                this.dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    boolean isDialogShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    abstract int getLayoutResId();

    void runDelayed(long delayMillis) {
        // Posts a DialogDismisser bound to this activity onto the handler created in onCreate.
        this.handler.postDelayed(new DialogDismisser(this), delayMillis);
    }

    abstract void initViews();

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This callback only fires for configuration changes the activity handles itself rather
        // than being recreated for, so views are rebuilt in place.
        initViews();
    }
}
