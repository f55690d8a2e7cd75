package com.zendefen.BetterYouMailPro;

class GreetingsListLoader implements Runnable {

    final BetterYouMailGreetings greetings;

    GreetingsListLoader(BetterYouMailGreetings g) {
        this.greetings = g;
    }

    @Override public void run() {
        // The adapter and its five listeners are created once; later runs only pass fresh data.
        // Both paths pass the greeting ids for "3", "2" and "1", then the store id for "Ditched",
        // in that order.
        if (greetings.recyclerView.getAdapter() == null) {
            GreetingAdapter greetingItemAdapter = new GreetingAdapter(greetings, App.mediaHelper.getGreetings(), R.layout.row_greeting, greetings.swipeRefresh,
                    App.mediaHelper.store.getGreetingId("3"),
                    App.mediaHelper.store.getGreetingId("2"),
                    App.mediaHelper.store.getGreetingId("1"),
                    App.messageStore.loadGroup("Ditched"));
            greetingItemAdapter.setItemBoundListener(new GreetingActionListener(this));
            greetingItemAdapter.setItemClickListener(new GreetingItemSelectListener(this));
            greetingItemAdapter.setItemLongClickListener(new GreetingRowClickListener(this));
            greetingItemAdapter.setSwipeActionListener(new GreetingPlayListener(this));
            greetingItemAdapter.setSelectionChangedListener(new GreetingEmptyListener(this));

            greetings.recyclerView.setAdapter(greetingItemAdapter);
            greetings.recyclerView.setOnTouchListener(greetingItemAdapter.getSwipeTouchListener());
        } else {
            ((GreetingAdapter)greetings.recyclerView.getAdapter()).updateData(App.mediaHelper.getGreetings(),
                    App.mediaHelper.store.getGreetingId("3"),
                    App.mediaHelper.store.getGreetingId("2"),
                    App.mediaHelper.store.getGreetingId("1"),
                    App.messageStore.loadGroup("Ditched"));
        }
        // Stops the refresh indicator on both paths.
        greetings.swipeRefresh.setRefreshing(false);
    }
}
