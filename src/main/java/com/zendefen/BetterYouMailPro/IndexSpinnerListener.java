/*
 * Stores the chosen action spinner position in the edited contact's actionType as a decimal
 * string, so position 2 gives "2"; SpinnerSetupTask attaches it, and an empty selection changes
 * nothing.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.AdapterView;

class IndexSpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  final SpinnerSetupTask task;
  
  IndexSpinnerListener(SpinnerSetupTask task)
  {
    this.task = task;
  }
  
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    String str = "" + position;
    if (!str.equals(this.task.editor.editedContact.actionType)) {
      this.task.editor.editedContact.actionType = str;
    }
  }
  
  public void onNothingSelected(AdapterView<?> parent) {}
}
