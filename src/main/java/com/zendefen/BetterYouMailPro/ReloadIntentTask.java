package com.zendefen.BetterYouMailPro;

class ReloadIntentTask
  implements Runnable
{
  final SyncContactEditor editor;
  
  ReloadIntentTask(SyncContactEditor paramSyncContactEditor)
  {
    this.editor = paramSyncContactEditor;
  }
  
  public void run()
  {
    // Greetings are reloaded from whatever intent the editor currently holds.
    this.editor.loadGreetings(this.editor.getIntent(), true);
  }
}
