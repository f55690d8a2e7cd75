/*
 * Runnable that finishes the contact editor it was built with, when run.
 */
package com.zendefen.BetterYouMailPro;

class CloseEditorTask
  implements Runnable
{
  final SyncContactEditor editor;
  
  CloseEditorTask(SyncContactEditor editor)
  {
    this.editor = editor;
  }
  
  public void run()
  {
    this.editor.finish();
  }
}
