/*
 * Lists voicemail entries and call-history entries from the app's message store, and narrows them
 * with a four-way filter spinner and a text query in a toolbar SearchView. A search intent (the
 * app's own SEARCH action or the assistant search action) supplies a query. A leading phrase such
 * as "new messages from" is stripped from that query and mapped to a filter index.
 * loadSearchResults rebuilds searchResults on a background thread, then populateAdapter posts back
 * to create or refill the SearchResultAdapter. setSearchActive then pushes any pending searchQuery
 * into the SearchView and the adapter's filter. searchQuery is set by onResume and consumed once,
 * and isLoading, guarded by the activity's monitor, keeps loads from overlapping.
 */
package com.zendefen.BetterYouMailPro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class BetterYouMailSearch extends BetterYouMailBaseActivity {
    private static final String TAG = null;

    /**
     * One hint per filter index 0 to 3, read as queryHints[filterIndex]; onItemSelected stores the
     * spinner position straight into filterIndex, so this order must match the spinner's entries.
     */
    private static final String[] queryHints = new String[]{
            "Search messages and log",
            "Search messages",
            "Search new messages",
            "Search old messages"
    };
    /**
     * Tried last in both intent branches; a match strips the phrase but leaves the filter index at
     * 0, so the remaining name is searched over all entries and the log.
     */
    private static final String[] callFilterPrefixes = new String[]{
            "call from",
            "calls from",
            "missed call from",
            "missed calls from",
            "blocked call from",
            "blocked calls from",
            "ditched call from",
            "ditched calls from",
            "call history from",
    };
    /**
     * Tried first in both intent branches; a match sets filter index 1.
     */
    private static final String[] messageFilterPrefixes = new String[]{
            "messages from",
            "message from",
            "voicemails from",
            "voicemail from",
            "voice mails from",
            "voice mail from",
    };
    /**
     * Consulted only for the assistant search action; a match sets index 2. Longer forms precede
     * their shorter prefixes: for "new messages from Sam", "new messages from" matches before "new
     * messages" and leaves "Sam" rather than "from Sam".
     */
    private static final String[] newFilterPrefixes = new String[]{
            "new calls from",
            "new calls",
            "new messages from",
            "new message from",
            "new messages",
            "new message",
            "new voicemails from",
            "new voicemail from",
            "new voicemails",
            "new voicemail",
            "new voice mails from",
            "new voice mail from",
            "new voice mails",
            "new voice mail",
            "unread messages from",
            "unread message from",
            "unread messages",
            "unread message",
            "unread voicemails from",
            "unread voicemail from",
            "unread voicemails",
            "unread voicemail",
            "unread voice mails from",
            "unread voice mail from",
            "unread voice mails",
            "unread voice mail"
    };
    /**
     * Consulted only for the assistant search action, after the new prefixes; a match sets index
     * 3.
     */
    private static final String[] oldFilterPrefixes = new String[]{
            "old calls from",
            "old messages from",
            "old message from",
            "old voicemails from",
            "old voicemail from",
            "old voice mails from",
            "old voice mail from"
    };

    private SwipeRefreshLayout swipeRefreshLayout;
    private Spinner filterSpinner;
    private MenuItem filterMenuItem;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private ScrollView landscapeScrollView;
    private LinearLayout landscapeLayout;
    /**
     * Query waiting to be placed in the SearchView; filled by onResume from an intent and set to
     * null by setSearchActive once applied or when search is closed.
     */
    private String searchQuery;
    /**
     * Replaced by a new list on every load from the loader thread, then handed to the adapter.
     */
    private ArrayList<SearchResult> searchResults = null;
    /**
     * 0 all entries plus history, 1 messages, 2 new, 3 old, matching queryHints.
     */
    private int filterIndex = 0;
    /**
     * Read and written only inside synchronized blocks on the activity.
     */
    private boolean isLoading = false;

    @Override
    public void onReloadData() {
        // Both reload callbacks rerun the full load with the current filter.
        loadSearchResults();
    }

    @Override
    public void onReloadEvent() {
        loadSearchResults();
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared again in onDestroy.
        App.currentActivity = this;

        // onResume fills this from the intent when one carries a query.
        searchQuery = null;

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_view);
        resultsView = (RecyclerView) findViewById(R.id.search_list_view);
        resultsView.setLayoutManager(new LinearLayoutManager(this));
        landscapeScrollView = (ScrollView) findViewById(R.id.landscape_scroll);
        landscapeLayout = (LinearLayout) findViewById(R.id.landscape_layout);

        // bind spinner adapter
        ArrayAdapter<String> spinnerAdapter = new TypefaceAdapter(
                getThemedContext(),
                R.layout.spinner_toolbar_item,
                getResources().getStringArray(R.array.search_filter))
        {
            // filterIndex is read at draw time, so the open dropdown marks the current filter. The
            // current row is bold italic and the others normal. Below Lollipop the current row
            // uses robotoRegular and the others robotoMedium; on newer versions the typeface stays
            // null and only the style is applied to the default family.
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                Typeface typeface = null;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    typeface = position == filterIndex ? App.robotoRegular : App.robotoMedium;
                    AppLogger.logMessage(TAG, position == filterIndex ? "reg" : "med");
                }

                TextView tv = (TextView) view;
                int style = position == filterIndex ? Typeface.BOLD_ITALIC : Typeface.NORMAL;
                tv.setTypeface(typeface, style);

                return view;
            }
        };
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_toolbar_open_item);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because onCreateOptionsMenu later installs it as the filter
        // menu item's action view; it must exist before setFilterIndex, which calls setSelection
        // on it.
        filterSpinner = (Spinner) inflater.inflate(R.layout.spinner_toolbar_filter, null);
        filterSpinner.setBackgroundResource(R.drawable.ic_filter_list);
        filterSpinner.setAdapter(spinnerAdapter);
        filterSpinner.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                App.dismissTooltips();
                AlertDialogHelper.showToastAbove(getThemedContext(), v, "Filter Results");
                return true;
            }
        });

        // initialize filter
        setFilterIndex(0);

        // Each selection stores the position as filterIndex, updates the SearchView hint and
        // reloads; searchView is assigned in onCreateOptionsMenu.
        post(new Runnable() {
            @Override
            public void run() {
                // bind spinner
                filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        filterIndex = position;
                        BetterYouMailSearch.this.searchView.setQueryHint(queryHints[filterIndex]);
                        loadSearchResults();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        });

        // setup swipe refresh layout
        post(new Runnable() {
            @Override
            public void run() {
                setupSwipeRefresh();
            }
        });
    }

    /**
     * Called from onCreate and again from onResume after an intent query; setOnRefreshListener
     * replaces the earlier listener, so repeated calls leave one refresh handler.
     */
    private void setupSwipeRefresh() {
        // setup swipe refresh color scheme
        swipeRefreshLayout.setColorSchemeResources(
                R.color.material_green_500,
                R.color.material_red_500,
                R.color.material_blue_500,
                R.color.material_orange
        );

        // bind listener
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSearchResults();
            }
        });

        // Runs before the keyboard is hidden, so the list is reset when no row is selected.
        updateLayout();

        // hide soft keyboard
        hideKeyboard2();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Finishes this instance and starts a new one for the intent, so the new search runs
        // through onCreate and onResume with fresh fields.
        finish();
        startActivity(intent);
    }

    /*
     * populate search results
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Keyed by this class name and cleared with the same key in onPause.
        App.setSessionToken(getComponentName().getClassName());

        // populate becomes true only when a recognised action carries its query extra; sfIndex
        // stays 0 unless a message, new or old prefix matches.
        boolean populate = false;
        int sfIndex = 0;

        if (getIntent() != null && getIntent().getAction() != null && getIntent().getExtras() != null) {
            AppLogger.logMessage(TAG, "Action: " + getIntent().getAction());

            if ("com.zendefen.BetterYouMail.SEARCH".equals(getIntent().getAction())) {
                if (getIntent().getExtras().containsKey("search_str")) {
                    // check for mail filter
                    searchQuery = getIntent().getExtras().getString("search_str");
                    // Matching uses a lowercase copy, but the kept remainder keeps its case:
                    // "Voicemails from Alex" matches "voicemails from" (15 characters), leaving
                    // "Alex" with sfIndex 1.
                    if (!TextUtils.isEmpty(searchQuery)) {
                        searchQuery = searchQuery.trim();

                        for (String term : messageFilterPrefixes) {
                            if (searchQuery.toLowerCase().startsWith(term)) {
                                searchQuery = searchQuery.substring(term.length()).trim();
                                sfIndex = 1;
                                break;
                            }
                        }

                        // A message prefix match skips the call prefixes.
                        if (sfIndex == 0) {
                            for (String term : callFilterPrefixes) {
                                if (searchQuery.toLowerCase().startsWith(term)) {
                                    searchQuery = searchQuery.substring(term.length()).trim();
                                    break;
                                }
                            }
                        }
                    }

                    // The empty list is handed to the adapter below, so old results disappear
                    // until the next load refills them.
                    searchResults = new ArrayList<>();
                    populate = true;
                }
            }
            else if ("com.google.android.gms.actions.SEARCH_ACTION".equals(getIntent().getAction())) {
                if (getIntent().getExtras().containsKey("query")) {
                    // check for mail filter
                    searchQuery = getIntent().getExtras().getString("query");
                    // Groups are tried in the order messages, new, old, call. For "new messages
                    // from Sam" no message prefix matches, "new calls from" and "new calls" fail,
                    // "new messages from" matches, and the query becomes "Sam" with index 2.
                    if (!TextUtils.isEmpty(searchQuery)) {
                        searchQuery = searchQuery.trim();

                        for (String term : messageFilterPrefixes) {
                            if (searchQuery.toLowerCase().startsWith(term)) {
                                searchQuery = searchQuery.substring(term.length()).trim();
                                sfIndex = 1;
                                break;
                            }
                        }

                        if (sfIndex == 0) {
                            // A group is tried only while no earlier group matched.
                            for (String term : newFilterPrefixes) {
                                if (searchQuery.toLowerCase().startsWith(term)) {
                                    searchQuery = searchQuery.substring(term.length()).trim();
                                    sfIndex = 2;
                                    break;
                                }
                            }
                        }

                        if (sfIndex == 0) {
                            for (String term : oldFilterPrefixes) {
                                if (searchQuery.toLowerCase().startsWith(term)) {
                                    searchQuery = searchQuery.substring(term.length()).trim();
                                    sfIndex = 3;
                                    break;
                                }
                            }
                        }

                        if (sfIndex == 0) {
                            for (String term : callFilterPrefixes) {
                                if (searchQuery.toLowerCase().startsWith(term)) {
                                    searchQuery = searchQuery.substring(term.length()).trim();
                                    break;
                                }
                            }
                        }
                    }

                    searchResults = new ArrayList<>();
                    populate = true;
                }
            }

            AppLogger.logMessage(TAG, "***** searchStr=" + searchQuery + ", filterIdx=" + filterIndex);
        }

        // Runs on every resume, so a resume without a search intent resets the filter to 0.
        setFilterIndex(sfIndex);

        if (resultsView != null && resultsView.getAdapter() != null) {
            // With a new intent query the adapter gets the fresh empty list; otherwise it only
            // redraws. The header row shows only for filter 2.
            if (populate)
                ((SearchResultAdapter)resultsView.getAdapter()).setResults(searchResults);
            else
                resultsView.getAdapter().notifyDataSetChanged();

            ((SearchResultAdapter)resultsView.getAdapter()).setHeaderVisible(filterIndex == 2);
        }

        if (populate) {
            // reset search menu item
            invalidateOptionsMenu();

            // setup swipe refresh layout
            post(new Runnable() {
                @Override
                public void run() {
                    setupSwipeRefresh();
                }
            });
        }

        refreshState();
    }

    @Override
    synchronized void updateLayout() {
        // adjust width on tablets
        swipeRefreshLayout.getLayoutParams().width = App.isTablet(this) ? App.sizeSmall : ViewGroup.LayoutParams.MATCH_PARENT;

        if (resultsView != null && resultsView.getAdapter() != null) {
            // A selected row (position 0 or more) is kept and sets hasItems; with no selection, or
            // no adapter yet, the list is reset and focus moves to it.
            if (((SearchResultAdapter) resultsView.getAdapter()).getSelectedPosition() < 0)
                resetList(true);
            else
                hasItems = true;
        }
        else
            resetList(true);

        if (resultsView != null && resultsView.getAdapter() != null)
            resultsView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Called from the loader thread; all adapter and view changes happen inside the posted
     * runnable.
     */
    private void populateAdapter() {
        int sortOrder = App.mediaHelper.isEmpty() ? 0 : -1;

        App.mediaHelper.setPlaybackState(sortOrder);

        // populate ui
        post(new Runnable() {
            @Override
            public void run() {
                // The first load creates the adapter and wires its listeners; later loads only
                // swap the result list in.
                if (resultsView.getAdapter() == null) {
                    SearchResultAdapter adapter = new SearchResultAdapter(getThemedContext(), searchResults, R.layout.row_search_list);
                    if (filterIndex == 2)
                        adapter.setHeaderVisible(true);

                    adapter.setOnRowClickListener(new SearchResultAdapter.OnRowClickListener() {
                        @Override
                        public void onRowClick(int position, SearchResultAdapter.SearchRowHolder holder, SearchResult result) {
                            // Kind 0 opens the main activity for the message's service and folder
                            // ids, kind 1 opens the history screen for the service id; other kinds
                            // do nothing. Both open paths finish this activity.
                            if (result.kind == 0) {
                                // voice mail result, go to specific mail
                                Intent intent = new Intent(getApplicationContext(), BetterYouMail.class);
                                // The service id is appended after ";;;" in the action as well as
                                // passed as the srvId extra.
                                intent.setAction("com.zendefen.BetteryouMail.WIDGET_CLICK;;;" + result.serviceId);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("srvId", result.serviceId);
                                intent.putExtra("fldId", result.folderId);
                                startActivity(intent);
                                finish();
                            }
                            else if (result.kind == 1) {
                                Intent intent = new Intent(getApplicationContext(), BetterYouMailHistory.class);
                                intent.setAction("com.zendefen.BetterYouMail.SELECT_HIST;;;" + result.serviceId);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("srvId", result.serviceId);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                    adapter.setOnRowActionListener(new SearchResultAdapter.OnRowActionListener() {
                        @Override
                        public void onRowAction(View view, int position) {
                            ((SearchResultAdapter) resultsView.getAdapter()).removeRow(position);
                        }
                    });
                    adapter.setOnRowInnerClickListener(new SearchResultAdapter.OnRowInnerClickListener() {
                        @Override
                        public void onRowInnerClick(View view, int position) {
                            view.performClick();
                        }
                    });
                    resultsView.setAdapter(adapter);
                    adapter.setOnDataChangedListener(new SearchResultAdapter.OnDataChangedListener() {
                        @Override
                        public void onDataChanged() {
                            // On tablets, empty filter text clears and hides the landscape panel,
                            // and any filter text shows it.
                            if (TextUtils.isEmpty(((SearchResultAdapter)resultsView.getAdapter()).getFilterText())) {
                                if (App.isTablet(getActivityContext())) {
                                    landscapeLayout.removeAllViews();
                                    landscapeScrollView.setVisibility(View.GONE);
                                }
                            }
                            else {
                                if (App.isTablet(getActivityContext())) {
                                    landscapeScrollView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
                else
                    ((SearchResultAdapter) resultsView.getAdapter()).setResults(searchResults);

                // Search stays open if it already is, or opens when a query is pending; otherwise
                // setSearchActive(false) collapses it and clears the filter.
                setSearchActive(isSearchActive() || !TextUtils.isEmpty(searchQuery));
                // Ends the refresh indicator that loadSearchResults started.
                swipeRefreshLayout.setRefreshing(false);

                App.recordSearch(searchResults);
            }
        });
    }

    private void setFilterIndex(int idx) {
        // The field is set before setSelection, so the spinner's selection callback, once bound,
        // reads the same index.
        filterIndex = idx;
        filterSpinner.setSelection(idx);
    }

    /**
     * Shows the refresh indicator and starts two unordered threads: one calls
     * App.messageQueue.refreshAll, the other rebuilds searchResults from the store as it stands
     * and hands them to populateAdapter.
     */
    private void loadSearchResults() {
        // reset selection
        if (searchView == null || TextUtils.isEmpty(searchView.getQuery()))
            resetList(true);

        // refresh list
        if (!swipeRefreshLayout.isRefreshing()) {
            // The indicator size is read from the dimension resource on first use and the layout
            // is measured with it before refreshing starts.
            if (swipeSize <= 0)
                swipeSize = (int) getResources().getDimension(R.dimen.swipe_refresh_size);
            swipeRefreshLayout.measure(swipeSize, swipeSize);
            swipeRefreshLayout.setRefreshing(true);
        }

        // load refresh data in background
        new Thread(new Runnable() {
            @Override
            public void run() {
                App.messageQueue.refreshAll();
            }
        }).start();

        // load data in background
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean start;
                // Check-and-set under the lock: a call made while a load is running skips its
                // work, so an overlapping request is dropped rather than queued.
                synchronized (BetterYouMailSearch.this) {
                    start = !isLoading;
                    isLoading = true;
                }
                if (start) {

                    searchResults = new ArrayList<>();

                    HashMap<String,YouMailEntry> entries = App.messageStore.getRecentEntries(0, 0);
                    for (String id : entries.keySet()) {
                        YouMailEntry entry = entries.get(id);
                        boolean add = true; // the store holds no per-contact filter: every entry is a candidate

                        // Filters 0 and 1 keep every entry. Filter 2 keeps status "1" with a
                        // source that is not a private number, and filter 3 keeps status "2". For
                        // example, with filter 3 and status "1" both negated clauses are true, so
                        // the entry is dropped.
                        if (add && filterIndex > 1) {
                            if ( !(filterIndex == 2 && "1".equals(entry.status) && !NumberUtils.isPrivateNumber(entry.source)) &&
                                    !(filterIndex == 3 && "2".equals(entry.status)) )
                                add = false;
                        }

                        if (add) {
                            AppLogger.logMessage(TAG, "***** adding id=" + entry.id + ", name=" + entry.callerName);
                            searchResults.add(new SearchResult(entry));
                        }
                    }

                    // History is added only for filter 0, and only for entries whose contactId is
                    // not a key of the entries map.
                    if (filterIndex == 0) {
                        for (YouMailHistEntry histEntry : (ArrayList<YouMailHistEntry>) App.messageStore.getRecentHistory(App.settings.histMaxDaysToKeep)) {
                            if (!entries.containsKey(histEntry.contactId))
                                searchResults.add(new SearchResult(histEntry));
                        }
                    }

                    synchronized (BetterYouMailSearch.this) {
                        // Cleared before populateAdapter, so a new load may start while the UI
                        // update is still pending.
                        isLoading = false;
                    }

                    populateAdapter();
                }
            }
        }).start();
    }

    /**
     * Clears searchQuery once it is in the search field (or the search is closed), so a query
     * passed in by an intent is applied only once, and one that comes before the search field
     * exists waits for it. Exceptions from menu or filter calls are logged and ignored.
     */
    private void setSearchActive(boolean active) {
        try {
            if (active) {
                // Expanding fires onMenuItemActionExpand, which sets IME options, shows the
                // keyboard and focuses the view.
                if (!isSearchActive())
                    android.support.v4.view.MenuItemCompat.expandActionView(searchMenuItem);

                if (!TextUtils.isEmpty(searchQuery)) {
                    // Submitting the query triggers onQueryTextChange, which filters the adapter,
                    // and onQueryTextSubmit, which drops focus.
                    searchView.setQuery(searchQuery, true);
                    searchQuery = null;
                }

                // Filters again with the field's current text, which also covers an empty query.
                if (resultsView != null && resultsView.getAdapter() != null)
                    ((SearchResultAdapter) resultsView.getAdapter()).getFilter().filter(searchView.getQuery());
            } else {
                searchQuery = null;
                if (isSearchActive())
                    android.support.v4.view.MenuItemCompat.collapseActionView(searchMenuItem);

                if (resultsView != null && resultsView.getAdapter() != null)
                    ((SearchResultAdapter) resultsView.getAdapter()).getFilter().filter("");
            }
        }
        catch (Exception e) {
            AppLogger.logException(TAG, e);
        }
    }

    private boolean isSearchActive() {
        // Expanded means not iconified; before the menu exists this is always false.
        return searchView != null && !searchView.isIconified();
    }

    /**
     * Clears the adapter's filter text and empties the landscape panel; with clearFocus the list
     * takes focus away from the search field.
     */
    void resetList(boolean clearFocus) {
        // clear filter text
        if (resultsView != null && resultsView.getAdapter() != null)
            ((SearchResultAdapter)resultsView.getAdapter()).setFilterText((String)null);

        // clear landscape layout
        landscapeLayout.removeAllViews();
        landscapeScrollView.setVisibility(View.GONE);

        // remove focus
        if (clearFocus)
            resultsView.requestFocus();
    }

    private void hideKeyboard2() {
        StackTraceElement element[] = new Throwable().getStackTrace();
        // element[1] is the frame of the calling method, logged to trace where the keyboard is
        // hidden from.
        AppLogger.logMessage(TAG, "hideKeyboard() called by " +  element[1].getClassName() + "." + element[1].getMethodName());

        // hide soft keyboard
        InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing until onCreateOptionsMenu has created searchView, because the window token
        // comes from it.
        if (input != null && searchView != null)
            input.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search;
    }

    /*
     * process options menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);

        // setup filter
        filterMenuItem = menu.findItem(R.id.action_filter);
        // The spinner built in onCreate becomes this menu item's view.
        android.support.v4.view.MenuItemCompat.setActionView(filterMenuItem, filterSpinner);

        // setup searchview
        searchMenuItem = menu.findItem(R.id.action_search);
        // The search item is shown only when the enableSearch setting is on.
        searchMenuItem.setVisible(App.settings.enableSearch);
        searchView = (SearchView)android.support.v4.view.MenuItemCompat.getActionView(searchMenuItem);
        searchView.setQueryHint(queryHints[filterIndex]);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                if (resultsView != null && resultsView.getAdapter() != null) {
                    ((SearchResultAdapter)resultsView.getAdapter()).getFilter().filter(s, new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int i) {
                            if (((SearchResultAdapter)resultsView.getAdapter()).getFilterText() == null) {
                                // reset list
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        resetList(false);
                                    }
                                });
                            }
                        }
                    });
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Dropping focus hides the keyboard so the results stay visible.
                searchView.clearFocus();
                return false;
            }
        });

        // setup expand listener
        android.support.v4.view.MenuItemCompat.setOnActionExpandListener(searchMenuItem, new android.support.v4.view.MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // hide soft keyboard
                hideKeyboard2();

                // reset query
                searchView.setQuery("", false);

                // clear filter
                if (resultsView != null && resultsView.getAdapter() != null)
                    ((SearchResultAdapter)resultsView.getAdapter()).getFilter().filter("");

                // Returning true lets the collapse proceed after the query and filter are cleared.
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // set ime options to avoid fullscreen
                searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);

                InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (input != null)
                    input.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                // Focus is requested in a posted runnable, after the expansion has been processed.
                post(new Runnable() {
                    @Override
                    public void run() {
                        searchView.requestFocus();
                    }
                });

                return true;
            }
        });

        // activate search
        post(new Runnable() {
            @Override
            public void run() {
                // Search is opened each time the menu is built; with an intent query or a non-zero
                // filter, focus is dropped so the keyboard does not cover the results.
                setSearchActive(true);

                if (!TextUtils.isEmpty(searchQuery) || filterIndex != 0)
                    searchView.clearFocus();
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and settings are handled here only once the adapter exists; otherwise everything
        // goes to the superclass.
        if (resultsView != null && resultsView.getAdapter() != null) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    App.onHomePressed();
                    return true;
                case R.id.action_settings:
                    resetList(true);

                    Intent intent = new Intent(getApplicationContext(), BetterYouMailSettings.class);
                    startActivityForResult(intent, 9999);

                    return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSearchRequested() {
        setSearchActive(true);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search, then clears a selected row, and only then finishes the
        // activity.
        if (isSearchActive())
            setSearchActive(false);
        else if (resultsView != null && resultsView.getAdapter() != null && ((SearchResultAdapter)resultsView.getAdapter()).getSelectedPosition() >= 0)
            resetList(true);
        else
            finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        App.clearSessionToken(getComponentName().getClassName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        App.currentActivity = null;
    }
}
