package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;

class GreetingsDismissListener
  implements DialogInterface.OnDismissListener
{
  final SyncContactEditor editor;
  final boolean refreshForm;
  
  GreetingsDismissListener(SyncContactEditor editor, boolean refreshForm)
  {
    this.editor = editor;
    this.refreshForm = refreshForm;
  }
  
  /**
   * isLoading is read only at dismissal, so it must be set before the dialog closes. The form is
   * refilled only on success with refreshForm set.
   */
  public void onDismiss(DialogInterface dialog)
  {
    if (this.editor.isLoading)
    {
      if (this.refreshForm) {
        this.editor.populateForm();
      }
    }
    else {
      AlertDialogHelper.showAlert(this.editor, "Error", "There was an error downloading the list of greetings from the server. Please try again later");
    }
  }
}
