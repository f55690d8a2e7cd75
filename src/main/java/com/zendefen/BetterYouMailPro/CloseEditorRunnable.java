/*
 * Runnable that finishes the contact editor it was built with.
 */
package com.zendefen.BetterYouMailPro;

class CloseEditorRunnable
  implements Runnable
{
  final SyncContactEditor editor;
  
  CloseEditorRunnable(SyncContactEditor editor)
  {
    this.editor = editor;
  }
  
  public void run()
  {
    this.editor.finish();
  }
}
