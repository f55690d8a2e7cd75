/*
 * When the watched field loses focus, replaces its text with the editor's formatPhone result; the
 * view must be an EditText for the casts to work.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.EditText;

class ContactNameFocusListener
  implements View.OnFocusChangeListener
{
  final SyncContactEditor editor;
  
  ContactNameFocusListener(SyncContactEditor editor)
  {
    this.editor = editor;
  }
  
  public void onFocusChange(View view, boolean hasFocus)
  {
    if (!hasFocus) {
      ((EditText)view).setText(this.editor.formatPhone(((EditText)view).getText().toString()));
    }
  }
}
