/*
 * Parcelable pair of a status code and the time it was recorded, where a 2xx code reads as
 * "Connected".
 */
package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnVal implements Parcelable {

   public final int statusCode;
   public long timestamp;
   public static final Creator CREATOR = new ConnValCreator();

   /**
    * -1 with timestamp 0 marks no result yet; isSuccess is false for it.
    */
   public ConnVal(){
      this.statusCode = -1;
      this.timestamp = 0;
   }

   public ConnVal(int statusCode){
      this.statusCode = statusCode;
      this.timestamp = System.currentTimeMillis();
   }

   /**
    * Reads in the order writeToParcel writes: int, then long.
    */
   ConnVal(Parcel parcel) {
      this.statusCode = parcel.readInt();
      this.timestamp = parcel.readLong();
   }

   public boolean isSuccess() {
      // E.g. 204 is a success; 302 and -1 are not.
      return statusCode >= 200 && statusCode < 300;
   }

   public String getDescription() {
      return isSuccess() ? "Connected" : "Not Connected";
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel out, int flags) {
      out.writeInt(statusCode);
      out.writeLong(timestamp);
   }
}
