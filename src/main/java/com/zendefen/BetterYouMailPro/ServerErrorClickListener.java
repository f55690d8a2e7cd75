package com.zendefen.BetterYouMailPro;

import android.view.View;

class ServerErrorClickListener
  implements View.OnClickListener
{
  final SyncContactEditor editor;
  
  ServerErrorClickListener(SyncContactEditor paramSyncContactEditor)
  {
    this.editor = paramSyncContactEditor;
  }
  
  public void onClick(View paramView)
  {
    SyncContactEditor localSyncContactEditor = this.editor;
    // existingContact must have an uploadResult. Its code forms the title, for example "Server
    // Error 500".
    String str = "Server Error " + this.editor.existingContact.uploadResult.code;
    AlertDialogHelper.showAlert(localSyncContactEditor, str, this.editor.existingContact.uploadResult.message);
  }
}
