package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.AdapterView;

class IndexSpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  final SpinnerSetupTask task;
  
  IndexSpinnerListener(SpinnerSetupTask paramSpinnerSetupTask)
  {
    this.task = paramSpinnerSetupTask;
  }
  
  public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The position is stored as a decimal string, so position 3 becomes "3". An unchanged value is
    // not rewritten.
    String str = "" + paramInt;
    if (!str.equals(this.task.editor.editedContact.actionType)) {
      this.task.editor.editedContact.actionType = str;
    }
  }
  
  public void onNothingSelected(AdapterView<?> paramAdapterView) {}
}
