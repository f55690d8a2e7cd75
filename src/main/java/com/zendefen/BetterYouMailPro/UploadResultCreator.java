package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for UploadResult. The untyped methods delegate to the typed create and
 * createArray.
 */
final class UploadResultCreator
  implements Parcelable.Creator
{
  public Object createFromParcel(Parcel paramParcel)
  {
    return create(paramParcel);
  }
  
  public Object[] newArray(int paramInt)
  {
    return createArray(paramInt);
  }
  
  public UploadResult create(Parcel paramParcel)
  {
    return new UploadResult(paramParcel);
  }
  
  public UploadResult[] createArray(int paramInt)
  {
    return new UploadResult[paramInt];
  }
}
