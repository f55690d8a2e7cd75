package com.zendefen.BetterYouMailPro;

class SpinnerSetupTask
  implements Runnable
{
  final SyncContactEditor editor;
  
  SpinnerSetupTask(SyncContactEditor paramSyncContactEditor)
  {
    this.editor = paramSyncContactEditor;
  }
  
  public void run()
  {
    // Both listeners keep a reference to this task and reach the editor through it.
    this.editor.actionSpinner.setOnItemSelectedListener(new IndexSpinnerListener(this));
    this.editor.greetingSpinner.setOnItemSelectedListener(new TypeSpinnerListener(this));
  }
}
