package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.EditText;

/**
 * Reformats the phone number typed into a field when the field loses focus.
 */
class ContactNameFocusListener
  implements View.OnFocusChangeListener
{
  final SyncContactEditor editor;
  
  ContactNameFocusListener(SyncContactEditor paramSyncContactEditor)
  {
    this.editor = paramSyncContactEditor;
  }
  
  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    // The text is rewritten only on focus loss, never while the field is being edited.
    if (!paramBoolean) {
      ((EditText)paramView).setText(this.editor.formatPhone(((EditText)paramView).getText().toString()));
    }
  }
}
