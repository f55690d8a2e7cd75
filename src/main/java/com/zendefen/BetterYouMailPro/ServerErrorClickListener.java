package com.zendefen.BetterYouMailPro;

import android.view.View;

class ServerErrorClickListener
  implements View.OnClickListener
{
  final SyncContactEditor editor;
  
  ServerErrorClickListener(SyncContactEditor editor)
  {
    this.editor = editor;
  }
  
  public void onClick(View view)
  {
    SyncContactEditor localSyncContactEditor = this.editor;
    // existingContact must have an uploadResult. Its code forms the title, for example "Server
    // Error 500".
    String str = "Server Error " + this.editor.existingContact.uploadResult.code;
    AlertDialogHelper.showAlert(localSyncContactEditor, str, this.editor.existingContact.uploadResult.message);
  }
}
