package com.zendefen.BetterYouMailPro;

class CloseEditorRunnable
  implements Runnable
{
  final SyncContactEditor editor;
  
  CloseEditorRunnable(SyncContactEditor paramSyncContactEditor)
  {
    this.editor = paramSyncContactEditor;
  }
  
  /**
   * Closes the editor, with the same effect as CloseEditorTask.
   */
  public void run()
  {
    this.editor.finish();
  }
}
