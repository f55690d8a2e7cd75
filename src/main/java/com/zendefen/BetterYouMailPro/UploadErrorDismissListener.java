/*
 * After the dialog is dismissed, closes the editor if isLoading reports success, or else shows one
 * error alert chosen by whether a server result exists and whether the contact has an id.
 */
package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;

class UploadErrorDismissListener
  implements DialogInterface.OnDismissListener
{
  final SyncContactEditor editor;
  
  UploadErrorDismissListener(SyncContactEditor editor)
  {
    this.editor = editor;
  }
  
  public void onDismiss(DialogInterface dialog)
  {
    if (this.editor.isLoading) {
      this.editor.finish();
    } else if (this.editor.editedContact.uploadResult != null) {
      AlertDialogHelper.showAlert(this.editor, "Error " + this.editor.editedContact.uploadResult.code, "There was an error uploading this contact:\n\n" + this.editor.editedContact.uploadResult.getDetails());
    } else if ((this.editor.editedContact.id != null) && (this.editor.editedContact.id.length() != 0)) {
      AlertDialogHelper.showAlert(this.editor, "Error", "There was an error updating this contact. Please try again, and if the problem perists, contact our support team at support@mail.example");
    } else {
      AlertDialogHelper.showAlert(this.editor, "Error", "There was an error creating this contact. This contact must be uploaded to the YouMail server, which requires an internet connection. You may be getting this error if your internet connection is down");
    }
  }
}
