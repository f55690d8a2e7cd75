/*
 * Loads the contact from the stored intent unless the editor's own intent is an INSERT, resets
 * playback, refreshes stored contacts, sets isLoading true when mediaHelper is non-empty, then
 * calls runDelayed with 1000 ms.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;

class LoadContactTask
  implements Runnable
{
  final SyncContactEditor editor;
  final Intent intent;
  
  LoadContactTask(SyncContactEditor editor, Intent intent)
  {
    this.editor = editor;
    this.intent = intent;
  }
  
  public void run()
  {
    if (!"android.intent.action.INSERT".equals(this.editor.getIntent().getAction())) {
      this.editor.loadContact(this.intent);
    }
    App.mediaHelper.setPlaybackState(0);
    App.mediaHelper.store.refreshContacts(true);
    SyncContactEditor localSyncContactEditor = this.editor;
    // isLoading is the inverse of what showDefault returns.
    localSyncContactEditor.isLoading = !App.mediaHelper.isEmpty();
    this.editor.runDelayed(1000L);
  }
}
