/*
 * Attaches listeners to the editor's two spinners: action choices go to actionType, greeting
 * choices to greetingId and greetingName.
 */
package com.zendefen.BetterYouMailPro;

class SpinnerSetupTask
  implements Runnable
{
  final SyncContactEditor editor;
  
  SpinnerSetupTask(SyncContactEditor editor)
  {
    this.editor = editor;
  }
  
  public void run()
  {
    this.editor.actionSpinner.setOnItemSelectedListener(new IndexSpinnerListener(this));
    this.editor.greetingSpinner.setOnItemSelectedListener(new TypeSpinnerListener(this));
  }
}
