/*
 * Saves the edited contact, stores success in the editor's isLoading and dismisses the progress
 * dialog if it is still showing.
 */
package com.zendefen.BetterYouMailPro;

class UploadContactTask
  implements Runnable
{
  final SyncContactEditor editor;
  
  UploadContactTask(SyncContactEditor editor)
  {
    this.editor = editor;
  }
  
  public void run()
  {
    // Contacts other than the user's own number are uploaded through the message queue; a null
    // upload result counts as success.
    if (!this.editor.editedContact.isOwnNumber())
    {
      this.editor.editedContact.uploadResult = App.messageQueue.uploadContact(this.editor.editedContact);
      this.editor.isLoading = (this.editor.editedContact.uploadResult == null);
      if (this.editor.isLoading)
      {
        // On success, marks forceSync when it is not already set, then requests a sync for the
        // current user, creating the shared syncer if none exists.
        if (!DataSizeFormatter.existsAndNonEmpty(this.editor, "forceSync", false)) {
          DataSizeFormatter.saveObject(this.editor, "forceSync", "", false);
        }
        if (App.contactSyncer == null) {
          App.contactSyncer = new ContactSyncer(this.editor);
        }
        App.contactSyncer.requestSync(App.settings.userId, false);
      }
    }
    else
    {
      // The own number is only updated in the local contacts store.
      this.editor.isLoading = ContactsSyncUtils.updateContact(this.editor, this.editor.account, this.editor.editedContact, false);
    }
    // Skipped while the activity is finishing; exceptions from dismiss are ignored.
    if ((this.editor.progressDialog != null) && (this.editor.progressDialog.isShowing()) && (!this.editor.isFinishing())) {
      try
      {
        this.editor.progressDialog.dismiss();
      }
      catch (Exception localException) {}
    }
  }
}
