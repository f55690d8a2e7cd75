package com.zendefen.BetterYouMailPro;

class FilterCompleteTask implements Runnable {

    final FilterCompleteListener filterListener;

    FilterCompleteTask(FilterCompleteListener l) {
        this.filterListener = l;
    }

    @Override
    public void run() {
        // Passes false, unlike the true used when the filter changes or after an upload.
        filterListener.searchListener.contacts.clearContactSelection(false);
    }
}
