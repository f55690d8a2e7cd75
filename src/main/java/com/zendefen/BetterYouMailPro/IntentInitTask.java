/*
 * Loads the contact from the editor's intent unless its action is INSERT, then populates the
 * editor's form in both cases.
 */
package com.zendefen.BetterYouMailPro;

class IntentInitTask
  implements Runnable
{
  final SyncContactEditor editor;
  
  IntentInitTask(SyncContactEditor editor)
  {
    this.editor = editor;
  }
  
  public void run()
  {
    if (!"android.intent.action.INSERT".equals(this.editor.getIntent().getAction())) {
      this.editor.loadContact(this.editor.getIntent());
    }
    this.editor.populateForm();
  }
}
