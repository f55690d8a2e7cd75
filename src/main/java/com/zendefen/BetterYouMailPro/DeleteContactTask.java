/*
 * Deletes the editor's existing contact by raw id from the editor's account, then closes the
 * editor on success or shows an error alert and stays open.
 */
package com.zendefen.BetterYouMailPro;

class DeleteContactTask
  implements Runnable
{
  final SyncContactEditor editor;
  
  DeleteContactTask(SyncContactEditor editor)
  {
    this.editor = editor;
  }
  
  public void run()
  {
    if (ContactsSyncUtils.deleteContact(this.editor, this.editor.existingContact.rawId, this.editor.account, false, false)) {
      this.editor.finish();
    } else {
      AlertDialogHelper.showAlert(this.editor, "Error", "There was an error deleting this contact. Please try again later");
    }
  }
}
