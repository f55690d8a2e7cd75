/*
 * Parcelable creator for UploadResult: the untyped interface methods forward to typed helpers that
 * rebuild one result from a Parcel or allocate an array.
 */
package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;

final class UploadResultCreator
  implements Parcelable.Creator
{
  public Object createFromParcel(Parcel in)
  {
    return create(in);
  }
  
  public Object[] newArray(int size)
  {
    return createArray(size);
  }
  
  public UploadResult create(Parcel in)
  {
    return new UploadResult(in);
  }
  
  public UploadResult[] createArray(int size)
  {
    return new UploadResult[size];
  }
}
