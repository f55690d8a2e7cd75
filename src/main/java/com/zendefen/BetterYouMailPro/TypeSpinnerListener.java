/*
 * Copies the chosen greeting into the edited contact: the row view's tag becomes greetingId and
 * the adapter's item at that position becomes greetingName, only when the id differs.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.AdapterView;

class TypeSpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  final SpinnerSetupTask task;
  
  TypeSpinnerListener(SpinnerSetupTask task)
  {
    this.task = task;
  }
  
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // Each row view needs a non-null String tag holding the greeting id.
    String str = (String)view.getTag();
    if (!str.equals(this.task.editor.editedContact.greetingId))
    {
      this.task.editor.editedContact.greetingId = str;
      GreetingAdapter2 localGreetingAdapter2 = (GreetingAdapter2)parent.getAdapter();
      this.task.editor.editedContact.greetingName = ((String)localGreetingAdapter2.getItem(position));
    }
  }
  
  public void onNothingSelected(AdapterView<?> parent) {}
}
