/*
 * Reloads greetings from the editor's current intent, passing true as the flag.
 */
package com.zendefen.BetterYouMailPro;

class ReloadIntentTask
  implements Runnable
{
  final SyncContactEditor editor;
  
  ReloadIntentTask(SyncContactEditor editor)
  {
    this.editor = editor;
  }
  
  public void run()
  {
    this.editor.loadGreetings(this.editor.getIntent(), true);
  }
}
