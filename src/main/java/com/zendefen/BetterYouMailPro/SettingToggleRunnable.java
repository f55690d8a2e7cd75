/*
 * Runs on its own thread: checked selects audio path 1 and unchecked selects path 0, then the
 * greetings list is refreshed.
 */
package com.zendefen.BetterYouMailPro;

class SettingToggleRunnable implements Runnable {
    final SettingCheckedChangeListener parent;
    /**
     * Checked state captured when the toggle changed; it stays fixed for this run.
     */
    final boolean enabled;

    SettingToggleRunnable(SettingCheckedChangeListener parent, boolean isChecked) {
        this.parent = parent;
        this.enabled = isChecked;
    }

    @Override
    public void run() {
        if (enabled) {
            App.audio.setAudioPath(1);
        } else {
            App.audio.setAudioPath(0);
        }
        parent.greetings.refreshList();
    }
}
