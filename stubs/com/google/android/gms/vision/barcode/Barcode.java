// Stand-in for Google Play services' vision barcode (com.google.android.gms.vision.barcode.Barcode):
// one barcode read from a camera frame.
package com.google.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

public class Barcode implements Parcelable {
  /** The barcode's raw value, as encoded in it. */
  public String rawValue;

  public Barcode(String rawValue) {
    this.rawValue = rawValue;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only rawValue goes into the parcel, as it is the only field; the real Barcode also carries
    // format, displayValue and more.
    dest.writeString(rawValue);
  }

  public static final Parcelable.Creator<Barcode> CREATOR = new Parcelable.Creator<Barcode>() {
    @Override
    public Barcode createFromParcel(Parcel source) {
      return new Barcode(source.readString());
    }

    @Override
    public Barcode[] newArray(int size) {
      return new Barcode[size];
    }
  };
}
